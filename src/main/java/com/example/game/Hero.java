/*
 * A team member whose eight stats come from its level alone. setLevel builds a fresh array, so
 * level 1 gives 120, 60, 13, 10, 7, 5, 1, 2.
 */
package com.example.game;

public class Hero extends Unit {
	static int maxLevel = 60;
	static Hero[] all;
	int id;
	int level;
	int exp;
	int spriteId;
	String name;
	// In the order of ItemData.attributeName.
	int[] stats = new int[8];

	public Hero(int id, String name, int spriteId) {
		this.id = id;
		this.name = name;
		this.spriteId = spriteId;
		setLevel(1);
	}

	void setLevel(int level) {
		this.level = level;
		this.stats = new int[] { 100 + 20 * level, 50 + 10 * level, 10 + 3 * level, 8 + 2 * level,
				5 + 2 * level, 4 + level, 1, 2 };
	}

	static String nameOf(int id, Game game) {
		return all[id].name;
	}
}
