// Stand-in for Samsung Pass' SpassFingerprint (the vendor's SDK download, not available): no finger
// is ever registered, and an identify request ends at once with STATUS_SENSOR_FAILED.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {
    // Distinct values of the stand-in's own; the app only compares them with each other.
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_TIMEOUT_FAILED = 1;
    public static final int STATUS_SENSOR_FAILED = 2;
    public static final int STATUS_USER_CANCELLED = 3;
    public static final int STATUS_QUALITY_FAILED = 4;
    public static final int STATUS_OPERATION_DENIED = 5;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    /** Opens no dialog: reports STATUS_SENSOR_FAILED, then completion, to the listener. */
    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        if (listener != null) {
            listener.onFinished(STATUS_SENSOR_FAILED);
            listener.onCompleted();
        }
    }
}
