/*
 * Handles the close button: it stops any page load in progress, then dismisses the dialog, which
 * can also finish the host activity.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.view.View;

class EosCloseClickListener implements View.OnClickListener {
    final EosDialog dialog;

    EosCloseClickListener(EosDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        this.dialog.webView.stopLoading();
        this.dialog.dismiss();
    }
}
