/*
 * Writes and reads one game as a single text record under a key built from savePrefix and the
 * slot, for example jyzj_save0 for slot 0. load expects a Game whose constructor has already built
 * Hero.all and Game.rewards, because it reuses those objects and overwrites the statics.
 */
package com.example.game;

/**
 * One record per slot: "numbers;team;items;claimed", the first three comma separated, the last one
 * digit per achievement.
 */
public class SaveManager {
	Game game;
	int slot;

	public SaveManager(Game game, int slot) {
		this.game = game;
		this.slot = slot;
	}

	String key() {
		return MainView.savePrefix + "save" + slot;
	}

	void save(boolean notify) {
		// A fresh game saves as 0,0,0,1,1,1,0;0:1:0,1:1:0,2:1:0,;1:3,;000, with every list entry
		// ending in a comma.
		String s = Game.silver + "," + Game.totalSilver + "," + Game.spiritStones + "," + Game.rewardMultiplier + ","
				+ Game.expMultiplier + "," + Game.silverMultiplier + "," + (Game.avoidEncounters ? 1 : 0) + ";";
		for (int i = 0; i < game.team.size(); i++) {
			Hero h = (Hero) game.team.elementAt(i);
			s = s + h.id + ":" + h.level + ":" + h.exp + ",";
		}
		s = s + ";";
		for (int i = 0; i < game.items.size(); i++) {
			Item item = (Item) game.items.elementAt(i);
			s = s + item.id + ":" + item.count + ",";
		}
		s = s + ";";
		for (int i = 0; i < Game.rewards.length; i++) {
			s = s + (Game.rewards[i].claimed ? 1 : 0);
		}
		Tools.saveRecord(key(), s);
		if (notify) {
			Game.showMessage("保存完毕", null);
		}
	}

	/**
	 * false when the slot holds nothing.
	 */
	boolean load() {
		String s = Tools.loadRecord(key());
		if (s == null || s.equals("")) {
			return false;
		}
		// The -1 limit keeps trailing empty fields, so parts[3] exists even when nothing follows
		// the last ';'.
		String[] parts = s.split(";", -1);
		String[] n = parts[0].split(",");
		Game.silver = Long.parseLong(n[0]);
		Game.totalSilver = Long.parseLong(n[1]);
		Game.spiritStones = Integer.parseInt(n[2]);
		Game.rewardMultiplier = Integer.parseInt(n[3]);
		Game.expMultiplier = Integer.parseInt(n[4]);
		Game.silverMultiplier = Integer.parseInt(n[5]);
		Game.avoidEncounters = n[6].equals("1");
		game.team.removeAllElements();
		String[] team = parts[1].split(",");
		for (int i = 0; i < team.length; i++) {
			String[] t = team[i].split(":");
			// Saved heroes reuse the Hero.all object with that id, reset by setLevel.
			Hero h = Hero.all[Integer.parseInt(t[0])];
			h.setLevel(Integer.parseInt(t[1]));
			h.exp = Integer.parseInt(t[2]);
			game.team.addElement(h);
		}
		game.items.removeAllElements();
		String[] items = parts[2].split(",");
		for (int i = 0; i < items.length; i++) {
			String[] t = items[i].split(":");
			// An empty item list splits to one empty string, which this skips.
			if (t.length < 2) {
				continue;
			}
			game.items.addElement(new Item(game, Integer.parseInt(t[0]), Integer.parseInt(t[1])));
		}
		for (int i = 0; i < parts[3].length(); i++) {
			Game.rewards[i].claimed = parts[3].charAt(i) == '1';
		}
		return true;
	}
}
