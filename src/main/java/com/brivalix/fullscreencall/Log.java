/*
 * Mirrors android.util.Log's d, e, i, v and w, but forwards a message only while the static
 * isDebugMode flag is true; it starts false, so calls through it are dropped by default.
 */
package com.brivalix.fullscreencall;

public class Log {
	public static boolean isDebugMode = false;

	public static void d(String tag, String message) {
		if (isDebugMode)
			android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		if (isDebugMode)
			android.util.Log.e(tag, message);
	}

	public static void i(String tag, String message) {
		if (isDebugMode)
			android.util.Log.i(tag, message);
	}

	public static void v(String tag, String message) {
		if (isDebugMode)
			android.util.Log.v(tag, message);
	}

	public static void w(String tag, String message) {
		if (isDebugMode)
			android.util.Log.w(tag, message);
	}
}
