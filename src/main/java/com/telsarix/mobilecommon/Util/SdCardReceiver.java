/*
 * Forwards storage-media broadcasts to its monitor as event type 2, with the intent's action
 * string as the data.
 */
package com.telsarix.mobilecommon.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.log.AppLogger;

class SdCardReceiver extends BroadcastReceiver {
    final PackageSdCardMonitor monitor;
    SdCardReceiver(PackageSdCardMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log(monitor.tag, "sdcard onReceive");
        // A null intent is dropped before its action is read.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        AppLogger.log(monitor.tag, "sdcard onReceive: action - " + action);

        // Each branch passes the matching Intent constant, so listeners receive one of the five
        // action strings the filter registers; any other action is not forwarded.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            monitor.onEvent(2, Intent.ACTION_MEDIA_MOUNTED);
        }
        else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            monitor.onEvent(2, Intent.ACTION_MEDIA_UNMOUNTED);
        }
        else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            monitor.onEvent(2, Intent.ACTION_MEDIA_SCANNER_STARTED);
        }
        else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            monitor.onEvent(2, Intent.ACTION_MEDIA_SCANNER_FINISHED);
        }
        else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            monitor.onEvent(2, Intent.ACTION_MEDIA_EJECT);
        }
    }
}
