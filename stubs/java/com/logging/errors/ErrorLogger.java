// Stand-in for the app's crash-report wrapper ErrorLogger (not in the sources; the app imported it
// under 8 package names): it hands exceptions to Crashlytics.logException and messages to Log.
package com.logging.errors;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public static void logError(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
