package com.telsarix.v3mobilesecurity.privategallery;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Right button of the password check dialog: passes the click on to the caller's listener and
 * closes the dialog.
 */
final class PGDialogRightClickListener implements View.OnClickListener {

    final View.OnClickListener listener;
    final AlertDialog dialog;

    PGDialogRightClickListener(View.OnClickListener _listener, AlertDialog _dialog) {
        listener = _listener;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialog.dismiss();
    }
}
