package com.example.game;

/**
 * What a Cell can hold; heroes are units.
 */
public class Unit {
}
