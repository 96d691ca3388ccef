/*
 * Turns URL scanning off when the dialog button is clicked, whichever button it was: unchecks the
 * box, stores KEY_URL_SCAN as false, refreshes the link state, clears the preferred browser below
 * Android M, then disables the URL scan activity.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;
import android.os.Build;

class USMainConfirmListener implements DialogInterface.OnClickListener {
    final USMainActivity activity;

    USMainConfirmListener(USMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.urlScanCheckBox.setChecked(false);
        activity.prefs.putBoolean("KEY_URL_SCAN", false);
        activity.updateChangeLinkState();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UrlScanUtil.clearPreferredBrowser(activity);
        }
        UrlScanUtil.disableUrlScanActivity(activity);
    }
}
