/*
 * Sets or clears FLAG_SECURE on an Activity's window, which keeps its content out of screenshots
 * and non-secure displays. Each method returns RESULT_OK, RESULT_ERROR for a null activity, or
 * RESULT_NOT_SUPPORTED below Honeycomb without touching the window.
 */
package com.telsarix.mobilecommon.Util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SecureWindowFlags {
    public static int RESULT_OK = 0;
    public static int RESULT_ERROR = -1;
    public static int RESULT_NOT_SUPPORTED = -2;

    public static int setSecureFlag(Activity act) {
        if (act == null || !(act instanceof Activity)) {
            return RESULT_ERROR;
        }

        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {
            return RESULT_NOT_SUPPORTED;
        }

        Window window = act.getWindow();
        // Passing FLAG_SECURE as both value and mask changes only that bit and keeps the window's
        // other flags.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        return RESULT_OK;
    }

    public static int clearSecureFlag(Activity act) {
        if (act == null || !(act instanceof Activity)) return RESULT_ERROR;

        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) return RESULT_NOT_SUPPORTED;

        Window window = act.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        return RESULT_OK;
    }
}
