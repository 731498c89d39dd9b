package com.example.game;

/**
 * Checked exception with no message, since only the default constructor exists.
 */
public class InvalidRecordIDException extends Exception {
}
