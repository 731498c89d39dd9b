/*
 * Holds the player's grid cell, animation frame and pending walking path.
 */
package com.example.game;

public class Player {
	int action;
	int frame;
	int col = 1;
	int row = 1;
	// Cells still to walk, target first; walked from pathIndex - 1 down to 0.
	int[][] path;
	int pathIndex;
}
