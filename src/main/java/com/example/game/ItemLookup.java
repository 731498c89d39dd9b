/*
 * Reads an item's name or value from the shared definition table through ItemEntry.findDef.
 */
package com.example.game;

public class ItemLookup {
	Game game;

	public ItemLookup(Game instance) {
		this.game = instance;
	}

	String nameOf(int type) {
		return ItemEntry.findDef(type).name;
	}

	int valueOf(int type) {
		return ItemEntry.findDef(type).value;
	}
}
