// Stand-in for the Samsung SDK's "unsupported device" exception (Samsung Pass SDK download, not
// available): what the Spass stand-in's initialize throws. The app catches it as Exception.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
