package com.example.game;

public class ItemRegistry {
    static ItemData[] items = null;

    /**
     * Returns the item's description; itemData must not be null.
     */
    static String describe(ItemData itemData) {
        return itemData.description;
    }
}
