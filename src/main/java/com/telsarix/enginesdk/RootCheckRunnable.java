/*
 * Performs one root check when a handler runs it. It passes its element and a new RootCheckInfo to
 * the shared engine manager, then hands the returned state, the element and the info object to the
 * listener. RepeatCheckRunnable subclasses it to repeat this step.
 */
package com.telsarix.enginesdk;

import android.util.Log;

import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckInfo;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;

/**
 * 검사를 하기위한 Runnable 클래스.
 * startCheck 함수가 호출될 경우 핸들러에 등록되어 사용된다.
 * */
class RootCheckRunnable implements Runnable {
    RootCheckListener callback;
    RootCheckElement element;

    RootCheckRunnable(RootCheckElement element, RootCheckListener callback) {
        if (element == null) {
            throw new IllegalArgumentException("Invalid Root Checker Element.");
        }

        if (callback == null) {
            throw new IllegalArgumentException("Invalid Root Checker Callback.");
        }

        this.element    = element;
        this.callback   = callback;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            callback = null;
            element = null;
        } finally {
            super.finalize();
        }
    }

    @Override
    public void run() {
        // The fields are read into locals once, because RepeatCheckRunnable.start can reassign
        // them between reads. A null callback only logs a warning and skips the check.
        final RootCheckListener callback = this.callback;
        if (callback == null) {
            Log.w(RootCheckEngine.LOG_TAG, "RCRunnable callback cannot be referenced - onCheck.");
        }
        else {
            final RootCheckInfo info = new RootCheckInfo();
            final RootCheckElement element = this.element;
            // engineManager is the static field set by RootCheckEngine's constructor. The state it
            // returns is passed to the listener unchanged.
            final int state = RootCheckEngine.engineManager.check(element, info);
            callback.onRootDetected(state, element, info);
        }
    }
}
