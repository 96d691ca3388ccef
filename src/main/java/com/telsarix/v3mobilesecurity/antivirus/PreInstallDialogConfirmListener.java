/*
 * On confirm, turns pre-install scanning off: it stores false under preinstallscan, tells the
 * ScanManager singleton to disable the scan, then closes the activity.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

class PreInstallDialogConfirmListener implements DialogInterface.OnClickListener {
    final PreInstallScanSettingActivity activity;

    PreInstallDialogConfirmListener(PreInstallScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore store = new PreferenceStore(activity);
        store.putBoolean("preinstallscan", false);

        ScanManager.getInstance(activity).disablePreInstallScan();

        // Finishing comes last, so both the preference and the manager are updated while the
        // activity is still valid as a context.
        activity.finish();
    }
}
