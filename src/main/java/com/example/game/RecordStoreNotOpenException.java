package com.example.game;

/**
 * Extends RecordStoreException, so handlers catching the base type also catch this.
 */
public class RecordStoreNotOpenException extends RecordStoreException {
}
