package com.renlelio.mmwlan;

import android.content.Context;

/**
 * Stand-in for the older device signer library, which cannot be had; reset does nothing.
 */
public class LegacyMmwlan {

	public static void reset(Context context) {
	}
}
