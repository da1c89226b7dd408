/*
 * Thin static wrappers that pass a tag and message, and optionally a throwable, unchanged to
 * android.util.Log at debug, info or error level.
 */
package com.evmerel.widget.common.util;

import android.util.Log;

public final class VivoLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
