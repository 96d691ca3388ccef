/*
 * Forwards each message to PGVideoPlayerActivity.handleMessage while holding the activity only
 * through a weak reference, so pending messages do not keep it alive; once the activity is
 * collected, messages are dropped.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PGVideoPlayerHandler extends Handler {

    private final WeakReference<PGVideoPlayerActivity> activityRef;

    PGVideoPlayerHandler(PGVideoPlayerActivity activity) {
        activityRef = new WeakReference<PGVideoPlayerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PGVideoPlayerActivity activity = activityRef.get();
        if ( activity != null ) {
            activity.handleMessage(msg);
        }
    }
}
