/*
 * Forwards every message to the activity's handleEnableMessage and holds the activity only weakly,
 * so a queued message does not keep it reachable; once it is collected, messages are dropped.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PreInstallScanHandler extends Handler {
    private final WeakReference<PreInstallScanSettingActivity> activityRef;

    PreInstallScanHandler(PreInstallScanSettingActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PreInstallScanSettingActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleEnableMessage(msg);
        }
    }
}
