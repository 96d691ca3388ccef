package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.support.v7.app.aj;
import android.view.View;

import com.telsarix.v3mobilesecurity.main.MenuNavigator;

final class PGDialogLeftClickListener implements View.OnClickListener {

    final Context context;
    final aj dialog;

    PGDialogLeftClickListener(Context _context, aj _dialog) {
        context = _context;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        MenuNavigator.showPinCodeDialog(context, 3);
        dialog.dismiss();
    }
}
