/*
 * Routes a numbered level to android.util.Log: any level but 1 or 2, negatives included, logs at
 * debug, and the short form passes a null throwable.
 */
package mm.purchasesdk.core.util;

import android.util.Log;

/**
 * level 0 debug, 1 warning, 2 error.
 */
public class DebugLogger {

	public static void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}

	public static void log(int level, String tag, String msg, Throwable t) {
		if (level == 2) {
			Log.e(tag, msg, t);
		} else if (level == 1) {
			Log.w(tag, msg, t);
		} else {
			Log.d(tag, msg, t);
		}
	}
}
