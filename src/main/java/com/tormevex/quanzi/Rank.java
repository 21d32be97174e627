/*
 * One entry of the score ranking: the user's id, name, photo URL, home and score total, exposed
 * through getters only.
 */
package com.tormevex.quanzi;

/** A user on the score ranking. */
public class Rank {
	private Long userId;
	private String name;
	private String photoUrl;
	private String home;
	private Long scores;

	public Long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getHome() {
		return home;
	}

	public Long getScores() {
		return scores;
	}
}
