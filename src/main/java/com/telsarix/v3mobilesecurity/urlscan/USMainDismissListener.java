/*
 * Refreshes the main screen's browser info each time the attached dialog is dismissed, however it
 * was closed.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

class USMainDismissListener implements DialogInterface.OnDismissListener {
    final USMainActivity activity;

    USMainDismissListener(USMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.refreshBrowserInfo();
    }
}
