/*
 * Gets an effect's display name through Item.nameOf, with no Game passed.
 */
package com.example.game;

public class Effects {

	/**
	 * Effects are items: the name comes from ItemEntry.getName.
	 */
	static String describeEffect(Item item, int id, Level level) {
		return Item.nameOf(item, id, null);
	}
}
