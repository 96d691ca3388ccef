// Stand-in for IGAWorks' IgawDisplayAd (the vendor's SDK download, not available): no ad network, so
// startBannerAd shows nothing and tells the spot's listener at once that no ad came.
package com.igaworks.displayad;

import android.content.Context;
import android.util.Log;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;

import java.util.HashMap;
import java.util.Map;

public final class IgawDisplayAd {
    private static final String TAG = "IgawDisplayAd";

    /** Listeners by spot id; cleared by destroy(). */
    private static final Map<String, IBannerEventCallbackListener> listeners =
            new HashMap<String, IBannerEventCallbackListener>();

    private IgawDisplayAd() {
    }

    public static void init(Context context) {
        Log.i(TAG, "stand-in: init (no ad network)");
    }

    public static void setBannerEventCallbackListener(Context context, String spotId,
            IBannerEventCallbackListener listener) {
        synchronized (listeners) {
            if (listener == null) {
                listeners.remove(spotId);
            } else {
                listeners.put(spotId, listener);
            }
        }
    }

    /** Leaves the container empty and reports OnBannerAdReceiveFailed to the spot's listener, if any. */
    public static void startBannerAd(Context context, String spotId, BannerContainerView container) {
        IBannerEventCallbackListener listener;
        synchronized (listeners) {
            listener = listeners.get(spotId);
        }
        Log.i(TAG, "stand-in: no ad for spot " + spotId);
        if (listener != null) {
            listener.OnBannerAdReceiveFailed(new DAErrorCode(-1, "no ad: IGAWorks stand-in"));
        }
    }

    public static void pauseBannerAd(Context context, String spotId) {
        Log.i(TAG, "stand-in: pauseBannerAd " + spotId);
    }

    public static void stopBannerAd(Context context) {
        Log.i(TAG, "stand-in: stopBannerAd");
    }

    public static void destroy() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
