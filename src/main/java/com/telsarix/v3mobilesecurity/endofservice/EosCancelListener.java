/*
 * When the alert opened by EosChromeClient.onJsAlert is cancelled, for example by the back key,
 * this cancels the pending JsResult so the page's alert() call returns.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.content.DialogInterface;
import android.webkit.JsResult;

class EosCancelListener implements DialogInterface.OnCancelListener {
    final EosChromeClient chromeClient;
    final JsResult result;

    EosCancelListener(EosChromeClient chromeClient, JsResult result){
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog){
        this.result.cancel();
    }
}
