/*
 * Holds a keyed name plus two animations that SlotManager builds lazily and caches.
 */
package com.example.game;

public class CacheEntry {
	byte key;
	String name;
	Animation primary;
	Animation secondary;
}
