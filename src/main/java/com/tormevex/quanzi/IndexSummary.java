package com.tormevex.quanzi;

/**
 * The header of a user's circle page: counts, name and photo, type (0: the signed-in user follows
 * this user, 1: not) and the signed-in user's own id.
 */
public class IndexSummary {
	private Long userId;
	private String userName;
	private String userPhotoUrl;
	private int myCommentCount;
	private int toMyCommentCount;
	private int friendCount;
	private int toFriendCount;
	private int personCommentCount;
	private int type = 1;
	private String selfUserId;

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public int getMyCommentCount() {
		return myCommentCount;
	}

	public int getToMyCommentCount() {
		return toMyCommentCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getToFriendCount() {
		return toFriendCount;
	}

	public int getPersonCommentCount() {
		return personCommentCount;
	}

	public int getType() {
		return type;
	}

	public String getSelfUserId() {
		return selfUserId;
	}

	/** The page is the signed-in user's own. */
	public boolean self() {
		return selfUserId != null && selfUserId.equals(String.valueOf(userId));
	}
}
