// Stand-in for the Answers kit (com.crashlytics.android.answers, not served): getInstance() always
// gives one instance, and logCustom only writes the event to android.util.Log; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "custom event (not sent): " + event);
    }
}
