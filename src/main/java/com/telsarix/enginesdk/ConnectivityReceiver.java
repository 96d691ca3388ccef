/*
 * Passes system connectivity-change broadcasts to a static set of listeners. register creates one
 * shared receiver and registers it for the connectivity action, and unregister removes it.
 * Listeners are added and removed in the static set under the class lock. On each matching
 * broadcast, the network type reported by EngineUtils goes to each listener in a copy of the set.
 */
package com.telsarix.enginesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import java.util.HashSet;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Shared by all receivers. Every read and write of this set in this class happens while the
     * ConnectivityReceiver class lock is held.
     */
    private static HashSet<NetworkChangeListener> listeners = new HashSet<>();
    private static ConnectivityReceiver instance;

    /**
     * Listeners run under the class lock. The lock is reentrant, so a listener may add or
     * remove listeners; iteration runs over a copy of the set.
     */
    private void notifyListeners(int networkType) {
        synchronized (ConnectivityReceiver.class) {
            if (!listeners.isEmpty()) {
                for (NetworkChangeListener listener : new HashSet<NetworkChangeListener>(listeners)) {
                    listener.onNetworkChanged(networkType);
                }
            }
        }
    }

    protected static synchronized void register(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        // Only the first call registers a receiver. Later calls while one exists do nothing, so
        // the same receiver is never registered twice.
        if (instance == null) {
            instance = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(instance, filter);
        }
    }

    protected static synchronized void unregister(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        // Clearing the instance lets a later register call create and register a fresh receiver.
        if (instance != null) {
            context.unregisterReceiver(instance);
            instance = null;
        }
    }

    /**
     * Returns false for a null listener or for one already in the set.
     */
    public static boolean addListener(@NonNull NetworkChangeListener listener) {
        boolean isAdded = false;

        if (listener != null) {
            synchronized (ConnectivityReceiver.class) {
                isAdded = listeners.add(listener);
            }
        }

        return isAdded;
    }

    /**
     * Returns false for a null listener, an empty set, or a listener that is not present.
     */
    public static boolean removeListener(@NonNull NetworkChangeListener listener) {
        boolean isRemoved = false;

        if (listener != null) {
            synchronized (ConnectivityReceiver.class) {
                if (!listeners.isEmpty()) {
                    isRemoved = listeners.remove(listener);
                }
            }
        }

        return isRemoved;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null && intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                synchronized (ConnectivityReceiver.class) {
                    // The network type is looked up only when at least one listener is waiting for
                    // it.
                    if (!listeners.isEmpty()) {
                        notifyListeners(EngineUtils.getNetworkType(context));
                    }
                }
            }
        }
    }
}
