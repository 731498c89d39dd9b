package com.example.game;

/**
 * Base of the record store failures; an optional detail message can be given.
 */
public class RecordStoreException extends Exception {

    public RecordStoreException() {
    }

    public RecordStoreException(String s) {
        super(s);
    }
}
