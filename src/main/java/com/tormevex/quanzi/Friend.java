package com.tormevex.quanzi;

/**
 * A follow: userId follows toUserId. type tells whether the signed-in user follows this row's
 * person: 0 yes, 1 no.
 */
public class Friend {
	private Long userId;
	private String userName;
	private String userImageUrl;
	private String place;
	private Long toUserId;
	private String toUserName;
	private String toUserImageUrl;
	private String toUserPlace;
	private int type = 1;

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getPlace() {
		return place;
	}

	public Long getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getToUserImageUrl() {
		return toUserImageUrl;
	}

	public String getToUserPlace() {
		return toUserPlace;
	}

	public boolean friend() {
		return type == 0;
	}
}
