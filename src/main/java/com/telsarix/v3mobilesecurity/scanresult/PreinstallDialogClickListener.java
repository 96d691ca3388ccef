/*
 * On a button press, stores false under the "preinstallscan" preference, then has
 * ScanResultManager delete the type-108 record, notify its listeners and cancel the install
 * notification.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.DialogInterface;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

class PreinstallDialogClickListener implements DialogInterface.OnClickListener {
    final SecurityCardView view;

    PreinstallDialogClickListener(SecurityCardView v1) {
        view = v1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new PreferenceStore(view.context).putBoolean("preinstallscan", false);
        ScanResultManager.getInstance(view.context).resetNotice(true);
    }
}
