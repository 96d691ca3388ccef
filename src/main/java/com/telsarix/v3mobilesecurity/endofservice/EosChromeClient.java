/*
 * Handles chrome events for the EosDialog WebView. When page script closes the window, the dialog
 * is dismissed. JavaScript alerts appear as native AlertDialogs, titled with the product short
 * name and carrying one close button.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.support.v7.app.AlertDialog;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telsarix.v3mobilesecurity.R;

class EosChromeClient extends WebChromeClient {
    final EosDialog dialog;

    EosChromeClient(EosDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // EosDialog.dismiss also finishes the host activity when the dialog was built with
        // finishOnDismiss.
        this.dialog.dismiss();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage){
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Returning true tells the WebView that the alert is handled here. The page stays blocked
     * until EosConfirmListener confirms or EosCancelListener cancels the result, so both the
     * button path and the cancel path must settle the JsResult.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
        new AlertDialog.Builder(this.dialog.getContext())
                    .setTitle(R.string.COM_PRODUCT_SHORT_NAME)
                    .setMessage(message).setCancelable(true)
                    .setPositiveButton(R.string.COM_BTN_CLOSE, new EosConfirmListener(this, result))
                    .setOnCancelListener(new EosCancelListener(this, result))
                    .create()
                    .show();
        return true;
    }
}
