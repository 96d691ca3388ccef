package com.telsarix.mobilecommon.Util.log;

import android.util.Log;

/**
 * The library's log calls, handed on to android.util.Log.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
