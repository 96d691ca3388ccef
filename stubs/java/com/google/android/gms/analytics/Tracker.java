// Stand-in for Google Analytics v4's Tracker (play-services-analytics-impl, not served): send keeps
// each hit in a list readable by tests and logs it; nothing leaves the device. Opt-out drops hits.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** Applies to the hits sent after it; null clears it. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Keeps a copy of the hit, with the tracker's tracking id and screen name added, unless the app opted out. */
    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) {
            Log.i(TAG, "opted out, hit dropped: " + params);
            return;
        }
        Map<String, String> hit = new HashMap<String, String>();
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(hit));
        }
        Log.i(TAG, (analytics.isDryRun() ? "dry run, " : "") + "hit kept (not sent): " + hit);
    }

    /** The tracking id read from the configuration XML, or null. */
    public String getTrackingId() {
        return trackingId;
    }

    /** The hits given to send (opted-out ones excluded), oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<Map<String, String>>(sentHits);
        }
    }
}
