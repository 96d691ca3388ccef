/*
 * Cancel listener for the preinstall dialog, called on back press or an outside touch; its handler
 * is empty, so cancelling leaves the setting and activity unchanged.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

class PreInstallDialogDismissListener implements DialogInterface.OnCancelListener {
    final PreInstallScanSettingActivity activity;

    PreInstallDialogDismissListener(PreInstallScanSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
