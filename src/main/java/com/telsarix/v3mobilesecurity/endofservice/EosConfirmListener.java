/*
 * Handles the positive button of the alert raised by EosChromeClient.onJsAlert. It dismisses the
 * alert and confirms the JsResult, which lets the page's alert() call return.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.content.DialogInterface;
import android.webkit.JsResult;

class EosConfirmListener implements DialogInterface.OnClickListener {
    final EosChromeClient chromeClient;
    final JsResult result;

    EosConfirmListener(EosChromeClient chromeClient, JsResult result){
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.result.confirm();
    }
}
