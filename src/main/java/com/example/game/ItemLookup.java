package com.example.game;

public class ItemLookup {
	Game game;

	public ItemLookup(Game instance) {
		this.game = instance;
	}

	String nameOf(int type) {
		ItemDef def = ItemEntry.findDef(type);
		return def.name;
	}

	int valueOf(int type) {
		ItemDef def = ItemEntry.findDef(type);
		return def.value;
	}
}
