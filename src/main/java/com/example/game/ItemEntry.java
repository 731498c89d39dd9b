/*
 * Pairs an item type with use and equip flags. Every static lookup reads the shared defs table, so
 * that table must be filled first.
 */
package com.example.game;

public class ItemEntry {
	Game game;
	int typeId = -1;
	boolean used = false;
	boolean equipped = false;
	static ItemDef[] defs = null;

	public ItemEntry(Game game, int type) {
		this.game = game;
		this.typeId = type;
		this.used = false;
		this.equipped = false;
	}

	/**
	 * Returns the first definition whose kind equals type, or null. Because kind is a byte, a type
	 * above 127 never matches.
	 */
	static ItemDef findDef(int type) {
		for (int i = 0; i < defs.length; i++) {
			if (defs[i].kind == type) {
				return defs[i];
			}
		}
		return null;
	}

	static int[] allIds() {
		int[] ids = new int[defs.length];
		for (int i = 0; i < defs.length; i++) {
			ids[i] = defs[i].kind;
		}
		return ids;
	}

	static int getValue(int type, Game game) {
		return new ItemLookup(game).valueOf(type);
	}

	static String getName(int type, Game game) {
		return new ItemLookup(game).nameOf(type);
	}
}
