// Stand-in for the Crashlytics kit (com.crashlytics.android, not served): logException writes the
// exception to android.util.Log instead of reporting it; the Builder only holds the core kit.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Logs the throwable (with its stack trace) at error level; a null is ignored. */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "logException(null) ignored");
            return;
        }
        Log.e(TAG, "non-fatal: " + throwable, throwable);
    }

    @Override
    public String toString() {
        return "Crashlytics(stand-in, core=" + core + ")";
    }

    public static final class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
