// Stand-in for IGAWorks' IgawCommon (the vendor's SDK download, not available): session start and
// end are only logged through android.util.Log.
package com.igaworks;

import android.content.Context;
import android.util.Log;

public final class IgawCommon {
    private static final String TAG = "IgawCommon";

    private IgawCommon() {
    }

    public static void startSession(Context context) {
        Log.i(TAG, "stand-in: startSession (no tracking)");
    }

    public static void endSession() {
        Log.i(TAG, "stand-in: endSession");
    }
}
