/*
 * Click handler for a button on the preinstall dialog that keeps the activity reference but takes
 * no action of its own when pressed.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

class PreInstallDialogCancelListener implements DialogInterface.OnClickListener {
    final PreInstallScanSettingActivity activity;

    PreInstallDialogCancelListener(PreInstallScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
