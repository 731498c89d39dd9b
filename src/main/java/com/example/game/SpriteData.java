package com.example.game;

/**
 * Plain holder; the arrays stay null until they are assigned.
 */
public class SpriteData {
    short id;
    Rect[] frames;
    int[] offsets;
    boolean[] flags;
}
