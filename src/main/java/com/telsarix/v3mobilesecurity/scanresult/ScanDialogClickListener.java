/*
 * Dialog click listener that holds a SecurityCardView; onClick is empty, so a click does nothing
 * beyond the dialog's own handling.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.DialogInterface;

class ScanDialogClickListener implements DialogInterface.OnClickListener {
    final SecurityCardView view;

    ScanDialogClickListener(SecurityCardView view1) {
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
