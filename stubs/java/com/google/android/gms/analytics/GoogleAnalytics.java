// Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics-impl, not served):
// makes Trackers from a tracker XML resource and holds the dry-run and opt-out flags; sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public final class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    /** Name of the string entry that holds the tracking id in a tracker configuration XML. */
    private static final String TRACKING_ID_NAME = "ga_trackingId";

    private static GoogleAnalytics instance;

    private final Context appContext;
    private volatile boolean dryRun;
    private volatile boolean appOptOut;

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application context (a new application, e.g. in a new test, gets a new one). */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    /** A tracker configured from the XML resource; its tracking id is null when the resource or entry is missing. */
    public Tracker newTracker(int configResId) {
        String trackingId = readTrackingId(configResId);
        Log.i(TAG, "stand-in tracker for resource 0x" + Integer.toHexString(configResId) + ", tracking id " + trackingId);
        return new Tracker(this, trackingId);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    boolean isDryRun() {
        return dryRun;
    }

    private String readTrackingId(int resId) {
        XmlResourceParser parser = null;
        try {
            parser = appContext.getResources().getXml(resId);
            boolean inTrackingId = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    inTrackingId = "string".equals(parser.getName())
                            && TRACKING_ID_NAME.equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.TEXT && inTrackingId) {
                    String text = parser.getText();
                    return text == null ? null : text.trim();
                } else if (event == XmlPullParser.END_TAG) {
                    inTrackingId = false;
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "tracker configuration 0x" + Integer.toHexString(resId) + " not found");
        } catch (Exception e) {
            Log.w(TAG, "tracker configuration 0x" + Integer.toHexString(resId) + " unreadable", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return null;
    }
}
