/*
 * Scans one element with the shared engine manager on whatever thread calls run. A negative engine
 * result goes to onScanFinished. Any other result goes to onMalwareDetected, together with the
 * filled MalwareInfo, or null when no signature name was set.
 */
package com.telsarix.enginesdk;

import android.util.Log;

import com.telsarix.enginesdk.av.MalwareInfo;
import com.telsarix.enginesdk.av.SingleScanCallback;
import com.telsarix.enginesdk.av.SingleScanElement;

class SingleScanTask implements Runnable {
    SingleScanElement element;
    SingleScanCallback callback;

    /**
     * Both arguments are required; a null for either throws here rather than later during run.
     */
    SingleScanTask(SingleScanElement element, SingleScanCallback callback) {
        if (element == null) {
            throw new IllegalArgumentException("Invalid Single Scan Element.");
        } else if (callback == null) {
            throw new IllegalArgumentException("Invalid Single Scan Callback.");
        }

        this.element = element;
        this.callback = callback;

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.callback = null;
            this.element = null;
        } finally {
            super.finalize();
        }

    }

    @Override
    public void run() {

        // A null callback, as left by finalize, is logged as a warning and no scan takes place.
        if (callback == null) {
            Log.w(AntiVirusEngine.TAG2, "SingleScanCallback cannot be referenced.");
        } else {
            MalwareInfo mi = new MalwareInfo();

            int ret = AntiVirusEngine.engineManager.scanFile(element, mi);
            if (ret < 0) {
                callback.onScanFinished(ret, element);
            } else {
                // A blank signature name means no detection details, so null is passed instead of
                // an empty MalwareInfo.
                if (EngineUtils.isBlank(mi.getSignatureName())) {
                    callback.onMalwareDetected(ret, element, null);
                } else {
                    callback.onMalwareDetected(ret, element, mi);
                }
            }
        }
    }
}
