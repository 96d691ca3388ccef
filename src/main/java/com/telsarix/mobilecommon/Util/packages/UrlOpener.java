package com.telsarix.mobilecommon.Util.packages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in whatever app handles it (normally the browser).
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    /** Returns false when the URL is empty or nothing can open it. */
    public static boolean openUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
