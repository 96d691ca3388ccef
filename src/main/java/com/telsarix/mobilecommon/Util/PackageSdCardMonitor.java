/*
 * Keeps one shared monitor that turns package-added and storage-media broadcasts into callbacks.
 * Callers get it with getOrCreate, then call addListener with type 0 for packages or 2 for media.
 * The first listener of a type registers that type's receiver on the stored context, and removing
 * the last one unregisters it. The receivers call onEvent, which hands the type and a string to
 * each listener of that type. release unregisters both receivers and clears the instance, but the
 * listener lists are static and keep their entries.
 */
package com.telsarix.mobilecommon.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsarix.mobilecommon.Util.log.AppLogger;

import java.util.ArrayList;

public class PackageSdCardMonitor implements MonitorListener {
    /**
     * Package-private so that SdCardReceiver can log under the same tag.
     */
    final String tag = PackageSdCardMonitor.class.getSimpleName();
    private static volatile PackageSdCardMonitor instance = null;
    private Context context = null;
    private PackageReceiver packageReceiver = null;
    private BroadcastReceiver sdCardReceiver = null;
    private static ArrayList<ResultCallback> packageListeners = new ArrayList<ResultCallback>();
    private static ArrayList<ResultCallback> sdCardListeners = new ArrayList<ResultCallback>();

    private PackageSdCardMonitor(Context context) {
        this.context = context;
    }

    /**
     * Returns null until getOrCreate has run, and again after release.
     */
    static public PackageSdCardMonitor getInstance() {
        synchronized(PackageSdCardMonitor.class) {
            return instance;
        }
    }

    /**
     * Double-checked creation on the volatile field. Only the first caller's context is stored;
     * later contexts are ignored while the instance exists.
     */
    static public PackageSdCardMonitor getOrCreate(Context context) {
        if (instance == null) {
            synchronized(PackageSdCardMonitor.class) {
                if (instance == null) {
                    instance = new PackageSdCardMonitor(context);
                }
            }
        }

        return instance;
    }

    /**
     * Removes the first entry equal to listener; an absent listener leaves the list unchanged.
     */
    private void removeFromList(ArrayList<ResultCallback> arrayList,  ResultCallback listener) {
        int index = arrayList.indexOf(listener);
        if (index >= 0) {
            arrayList.remove(index);
        }
    }

    private void registerPackageReceiver() {

        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme would not
        // match intents that carry data.
        pkgFilter.addDataScheme("package");

        packageReceiver = new PackageReceiver(this);
        context.registerReceiver(packageReceiver, pkgFilter);
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void unregisterSdCardReceiver() {
        if (sdCardReceiver != null) {
            context.unregisterReceiver(sdCardReceiver);
            sdCardReceiver = null;
        }
    }

    private void registerSdCardReceiver() {
        AppLogger.log(tag, "registerSDCardReceiver");

        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, so the filter needs this scheme to match them.
        sdCardFilter.addDataScheme("file");

        sdCardReceiver = new SdCardReceiver(this);
        context.registerReceiver(sdCardReceiver, sdCardFilter);
    }

    /**
     * Event types other than 0 and 2 are ignored. Listeners are called on a copy of the list, so a
     * callback that adds or removes listeners on this thread through the reentrant lock does not
     * disturb the loop.
     */
    @Override
    synchronized public void onEvent(int eventType, String data) {
        ArrayList<ResultCallback> listeners = null;
        switch (eventType) {
            case 0:
                listeners = packageListeners;
                break;
            case 2:
                listeners = sdCardListeners;
                break;
            default:
                return;
        }

        for (ResultCallback listener : new ArrayList<ResultCallback>(listeners)) {
            listener.onResult(eventType, data);
        }
    }

    /**
     * A listener is stored once per type. The receiver is registered only when none is active, so
     * all listeners of a type share it. Unknown types are ignored.
     */
    @Override
    synchronized public void addListener(ResultCallback listener, int monitorType) {
        switch(monitorType) {
            case 0:
                if (!packageListeners.contains(listener))
                    packageListeners.add(listener);
                if (packageReceiver == null)
                    registerPackageReceiver();
                break;
            case 2:
                if (!sdCardListeners.contains(listener)) {
                    sdCardListeners.add(listener);
                }
                if (sdCardReceiver == null) {
                    registerSdCardReceiver();
                }
                break;
        }
    }

    public void release() {
        unregisterPackageReceiver();
        unregisterSdCardReceiver();
        synchronized (PackageSdCardMonitor.class) {
            instance = null;
        }
    }

    @Override
    synchronized public void removeListener(ResultCallback listener, int monitorType) {
        switch(monitorType) {
            case 0:
                removeFromList(packageListeners, listener);
                // Once the last listener of a type is gone, its receiver is unregistered; a later
                // addListener registers a fresh one.
                if (packageListeners.isEmpty()) {
                    unregisterPackageReceiver();
                }
                break;
            case 2:
                removeFromList(sdCardListeners, listener);
                if (sdCardListeners.isEmpty()) {
                    unregisterSdCardReceiver();
                }
                break;
        }
    }
}
