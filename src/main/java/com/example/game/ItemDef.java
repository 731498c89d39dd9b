/*
 * Plain record for one item definition, matched by kind in ItemEntry.findDef.
 */
package com.example.game;

public class ItemDef {
	byte kind;
	String name = "";
	String description = "";
	int value;
}
