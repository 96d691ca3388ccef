/*
 * Handles the left button of the password-check dialog that PGFileUtils.showPasswordCheckDialog
 * builds.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.telsarix.v3mobilesecurity.main.MenuNavigator;

final class PGDialogLeftClickListener implements View.OnClickListener {

    final Context context;
    final AlertDialog dialog;

    PGDialogLeftClickListener(Context _context, AlertDialog _dialog) {
        context = _context;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        // Opens the PIN code dialog through MenuNavigator first, then dismisses the check dialog
        // that owns this button.
        MenuNavigator.showPinCodeDialog(context, 3);
        dialog.dismiss();
    }
}
