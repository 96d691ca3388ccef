/*
 * Empties the system clipboard through the old text-only clipboard API, taken from the application
 * instance's context. As a Runnable it can be posted to the main thread.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.Context;
import android.text.ClipboardManager;

import com.telsarix.v3mobilesecurity.main.V3MobileSecurityApp;

final class ClipboardClearer implements Runnable
{
    @SuppressWarnings("deprecation")
    @Override
    public void run()
    {
        ClipboardManager clipboard = (ClipboardManager)V3MobileSecurityApp.getInstance().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setText("");
    }
}
