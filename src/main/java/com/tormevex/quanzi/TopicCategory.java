package com.tormevex.quanzi;

/** A topic category: its code and its title. */
public class TopicCategory {
	private String code;
	private String title;

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}
}
