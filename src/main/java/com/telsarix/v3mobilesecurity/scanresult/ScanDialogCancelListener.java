/*
 * Dialog cancel listener that holds a SecurityCardView; its onCancel takes no action.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.DialogInterface;

class ScanDialogCancelListener implements DialogInterface.OnCancelListener {
    final SecurityCardView view;

    ScanDialogCancelListener(SecurityCardView view1) {
        view = view1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
