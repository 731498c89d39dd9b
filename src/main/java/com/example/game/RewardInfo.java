/*
 * Holds one reward entry's state and payouts and renders them as the game's markup string.
 */
package com.example.game;

public class RewardInfo {
	int progress = 0;
	int rank;
	int needed = 0;
	int stage = 0;
	int count = 0;
	int silver = 0;
	byte spirit = 0;
	int[][] rewards = null;
	String title = "";
	String detail = "";
	boolean canClaim = false;
	boolean claimed = false;
	boolean hidden = false;

	/**
	 * Builds the text in order. It starts with the title and its status tag, which reads not
	 * obtained, claimed or claimable. Then come the detail and a rewards header. Silver and spirit
	 * lines appear only when positive, so silver 500 adds "银两:*500/&". Last comes each item name
	 * followed by its count.
	 */
	static String describe(RewardInfo r, Game game) {
		String str = "#" + r.title + (r.canClaim ? (r.claimed ? "（已领取）" : "（可领取）") : "（未获得）") + "/&";
        str = str + r.detail + "&";
		str = str + "$奖励:" + "/&";
		if (r.silver > 0) {
			str = str + "银两:" + "*" + r.silver + "/&";
		}
		if (r.spirit > 0) {
			str = str + "灵石:" + "*" + r.spirit + "/&";
		}
		if (r.rewards != null) {
			str = str + "*";
			for (byte i = 0; i < r.rewards.length; i++) {
				str = str + Item.nameOf(null, r.rewards[i][0], game)
						+ "/#X" + r.rewards[i][1] + "/*";
			}
			str = str + "/";
		}
		return str;
	}
}
