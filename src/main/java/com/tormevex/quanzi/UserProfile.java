package com.tormevex.quanzi;

/** The signed-in user's credit: gold and silver coins. */
public class UserProfile {
	private int goldCoins;
	private int silverCoins;

	public int getGoldCoins() {
		return goldCoins;
	}

	public int getSilverCoins() {
		return silverCoins;
	}
}
