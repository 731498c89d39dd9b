/*
 * A counted stack of one item id. nameOf uses the given Item's id when there is one, else the bare
 * id.
 */
package com.example.game;

public class Item {
	Game game;
	int id;
	int count;

	public Item(Game game, int id, int count) {
		this.game = game;
		this.id = id;
		this.count = count;
	}

	static String nameOf(Item item, int id, Game game) {
		return ItemEntry.getName(item == null ? id : item.id, game);
	}
}
