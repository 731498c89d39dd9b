/*
 * Hands back the very array it is given, without making a copy.
 */
package com.example.game;

/**
 * Decodes nothing: decode returns its argument unchanged, so JYZJ's encoded strings stay as written.
 */
public class StringDecoder {

	static byte[] decode(byte[] data) {
		return data;
	}
}
