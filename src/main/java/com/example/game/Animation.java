/*
 * A name and variant pair; the one-argument constructor leaves the variant at -1.
 */
package com.example.game;

/**
 * A sprite set by name; variant -1 is the primary one.
 */
public class Animation {
	String name;
	int variant = -1;

	public Animation(String name) {
		this.name = name;
	}

	public Animation(String name, int variant) {
		this.name = name;
		this.variant = variant;
	}
}
