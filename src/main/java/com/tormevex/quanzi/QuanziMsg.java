package com.tormevex.quanzi;

/**
 * A message of the circle feed: a comment (say, kept as the server's map) that a user left on a
 * target (type and targetId), with the target's title.
 */
public class QuanziMsg {
	private Long id;
	private Object say;
	private String targetId;
	private String fromId;
	private String type;
	private String title;
	private Long updateTime;

	public Long getId() {
		return id;
	}

	public Object getSay() {
		return say;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getFromId() {
		return fromId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public Long getUpdateTime() {
		return updateTime;
	}
}
