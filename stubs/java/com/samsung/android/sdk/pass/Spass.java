// Stand-in for Samsung Pass' Spass (the vendor's SDK download, not available): the device is never a
// Samsung Pass device, so initialize throws and no feature is enabled; the app uses Android's path.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public Spass() {
    }

    /** Always fails: the Samsung Pass service is not on this device. */
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not supported (stand-in)");
    }

    /** False for every feature (also after the failed initialize, which the app calls it after). */
    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
