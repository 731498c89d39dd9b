/*
 * Looks up a hero's cache entry by sprite id and builds that entry's two animations on first
 * request, then reuses them. It also copies a hero's stats out.
 */
package com.example.game;

public class SlotManager {
	static CacheEntry[] slots;
	Game game;

	public SlotManager(Game instance) {
		this.game = instance;
	}

	/**
	 * Returns the first entry whose byte key equals id, or null. The getters dereference the
	 * result, so every hero's spriteId needs an entry.
	 */
	static CacheEntry findSlot(int id) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].key == id) {
				return slots[i];
			}
		}
		return null;
	}

	Animation getPrimary(int unitIndex) {
		Hero unit = Hero.all[unitIndex];
		CacheEntry entry = findSlot(unit.spriteId);
		if (entry.primary == null) {
			entry.primary = new Animation(entry.name);
		}
		return entry.primary;
	}

	Animation getSecondary(int unitIndex) {
		Hero unit = Hero.all[unitIndex];
		CacheEntry entry = findSlot(unit.spriteId);
		if (entry.secondary == null) {
			entry.secondary = new Animation(entry.name, 0);
		}
		return entry.secondary;
	}

	int[] getStats(int unitIndex) {
		Hero unit = Hero.all[unitIndex];
		// Copies the first eight stats into a new array, so callers can change the array without
		// touching the hero.
		int[] stats = new int[8];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = unit.stats[i];
		}
		return stats;
	}
}
