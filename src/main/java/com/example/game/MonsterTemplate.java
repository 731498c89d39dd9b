/*
 * Plain data record holding an index, a label, a level range and two id tables.
 */
package com.example.game;

public class MonsterTemplate {
	short index;
	String label;
	byte minLevel;
	byte maxLevel;
	int[] ids = null;
	int[][] table = null;
}
