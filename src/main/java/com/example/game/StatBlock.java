/*
 * Plain data record holding a kind, an amount, per-slot values and a limit.
 */
package com.example.game;

public class StatBlock {
	int kind;
	int amount;
	int[] slotValues;
	int limit;
}
