/*
 * Dialog click listener that holds a SecurityCardView; its empty onClick adds nothing to the
 * dialog's own handling of the button.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.DialogInterface;

class ScanDialogPositiveListener implements DialogInterface.OnClickListener {
    final SecurityCardView view;

    ScanDialogPositiveListener(SecurityCardView view1) {
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
