/*
 * Holds the fixed tile map and answers whether a box of pixels may stand on it. checkCollision
 * turns the box into the tiles it covers and ranks walls and the map's edge above shut gates. The
 * static random also drives encounter rolls and monster picks.
 */
package com.example.game;

import java.util.Random;

/**
 * The map in tiles: '#' wall, '.' floor, a digit n a story gate that stays shut while
 * Game.storyStep <= n.
 */
public class Level {
	static Random random = new Random();
	static String[] rows = {
		"###############",
		"#.....#.......#",
		"#.###.#.#####.#",
		"#.#.........#.#",
		"#.#.#####.#.#.#",
		"#...#.....#...#",
		"#####0#########",
		"#.....#.......#",
		"#.....1.......#",
		"###############"
	};
	// Size in tiles.
	Rect mapData = new Rect(0, 0, rows[0].length(), rows.length);
	SpriteData playerSprite = new SpriteData();

	public Level() {
		playerSprite.frames = new Rect[] { new Rect(4, 4, 24, 24), new Rect(4, 4, 24, 24) };
		playerSprite.offsets = new int[] { 0 };
	}

	SpriteData getSprite(Player player) {
		return playerSprite;
	}

	char tileAt(int col, int row) {
		return rows[row].charAt(col);
	}

	/**
	 * 0 when every tile under the box is free, 1 for a wall or the map's edge, 2 for a shut gate.
	 */
	int checkCollision(int x, int y, int w, int h, Player player) {
		int hit = 0;
		for (int row = y / Tile.height; row <= (y + h - 1) / Tile.height; row++) {
			for (int col = x / Tile.width; col <= (x + w - 1) / Tile.width; col++) {
				// Negative x or y is refused up front, since integer division would round it to
				// tile 0.
				if (x < 0 || y < 0 || row >= mapData.height || col >= mapData.width || tileAt(col, row) == '#') {
					return 1;
				}
				// Example: with storyStep 1, gate 0 is open and gate 1 is shut. A wall still wins
				// over a gate seen earlier in the scan.
				if (Character.isDigit(tileAt(col, row)) && Game.storyStep <= tileAt(col, row) - '0') {
					hit = 2;
				}
			}
		}
		return hit;
	}
}
