/*
 * Holds the shared tile width and height as static fields, both 32.
 */
package com.example.game;

public class Tile {
	static int width = 32;
	static int height = 32;
}
