/*
 * Logging helpers whose bodies are all empty, so every call discards its arguments and writes
 * nothing; TAG and DEBUG_MARK are plain constants.
 */
package com.brivalix.fakecall;

public final class MLog {
    public static final String TAG = "M_FakeCall";
    public static final boolean DEBUG_MARK = false;
    public static void d(String msg) {
    }
    public static void d(String tag, String msg) {
    }
    public static void e(String tag, String msg) {
    }
    public static void i(String tag, String msg) {
    }
    public static void v(String tag, String msg) {
    }
    public static void w(String tag, String msg) {
    }
}
