/*
 * Draws bounded random numbers from a generator the caller owns.
 */
package com.example.game;

import java.util.Random;

public class Rng {

	/**
	 * 0..n-1, advancing the given generator.
	 */
	static int nextInt(Random random, int n) {
		return random.nextInt(n);
	}
}
