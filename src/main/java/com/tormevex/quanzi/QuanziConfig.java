package com.tormevex.quanzi;

/** Switches of the circle. */
public class QuanziConfig {
	/** Whether the feed's header shows the dubbing (kouyu) button. */
	public static boolean supportActiclePeiyin = false;
}
