// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android, not served): with(Context, Kit...)
// only logs the kits it is given through android.util.Log; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Log.i(TAG, "stand-in: kits " + Arrays.toString(kits) + " (no reporting service)");
        return new Fabric();
    }
}
