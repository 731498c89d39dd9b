/*
 * Holds a cell's position, cost fields and a parent link; the constructor sets only the position.
 */
package com.example.game;

/**
 * One grid cell of PathFinder's search.
 */
public class Node {
	int col;
	int row;
	int cost;
	int heuristic;
	int total;
	Node parent;

	public Node(PathFinder finder, int col, int row) {
		this.col = col;
		this.row = row;
	}
}
