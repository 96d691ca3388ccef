/*
 * Forwards package broadcasts to its monitor as event type 0.
 */
package com.telsarix.mobilecommon.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageReceiver extends BroadcastReceiver {
    final PackageSdCardMonitor monitor;

    PackageReceiver(PackageSdCardMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part of a package: URI is the package name; for example,
        // package:com.example.app gives com.example.app.
        String pkgName = intent.getData().getSchemeSpecificPart();
        monitor.onEvent(0, pkgName);
    }
}
