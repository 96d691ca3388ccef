/*
 * Runs a root check on a handler thread and reposts itself after each run, so the check repeats
 * until it is stopped. A single static instance is shared. start creates or reconfigures it, run
 * does nothing once it is no longer that instance, and stop cancels pending posts, reports
 * completion and clears it.
 */
package com.telsarix.enginesdk;

import android.os.Handler;
import android.util.Log;

import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;

/**
 * 설정된 시간 간격에 따라 Root 권한 검사를 수행하는 클래스
 * */
class RepeatCheckRunnable extends RootCheckRunnable {
    private static RepeatCheckRunnable instance = null;
    private Handler handler;

    private RepeatCheckRunnable(Handler handler,
                                RootCheckElement element, RootCheckListener callback) {
        super(element, callback);

        if (handler == null) {
            throw new IllegalArgumentException("Invalid Handler.");
        }

        this.handler = handler;
    }

    /* package */
    static synchronized RepeatCheckRunnable getInstance() {
        return instance;
    }

    static synchronized void start(Handler handler,
                                   RootCheckElement element,
                                   RootCheckListener callback) {

        if (instance == null) {
            instance = new RepeatCheckRunnable(handler, element, callback);
        } else {
            instance.handler    = handler;
            instance.element    = element;
            instance.callback   = callback;
        }
    }

    synchronized void stop() {
        synchronized (RepeatCheckRunnable.class) {
            if (instance != this) {
                return;
            }

            handler.removeCallbacks(this);

            if (callback == null) {
                Log.w(RootCheckEngine.LOG_TAG, "RCRepeatRunnable callback cannot be referenced - onStop.");
            }
            else {
                callback.onCheckComplete();
            }

            // Clearing the instance lets the next start build a new runnable instead of reusing
            // this one.
            instance = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        } catch (Exception ignore) { /* ignore */ }
        finally {
            super.finalize();
        }
    }

    @Override
    public synchronized void run() {
        // A runnable that was already queued when stop cleared the instance exits here instead of
        // checking again.
        if (getInstance() != this) {
            return;
        }

        super.run();

        int interval = element.getInterval();

        // The interval is scaled by 1000 to milliseconds, so 30 becomes a 30000 ms delay. A zero
        // or negative result posts nothing, which ends the repetition.
        if ((interval *= 1000) > 0) {
            handler.postDelayed(this, (long)interval);
        }
    }
}
