package com.example.game;

/**
 * Plain holder; target stays null and the counters zero until assigned.
 */
public class Cell {
    Unit target;
    int row = 0;
    int col = 0;
    int max = 0;
    int count = 0;
}
