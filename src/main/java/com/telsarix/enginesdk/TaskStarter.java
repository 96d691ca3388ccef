/*
 * Runs a Task on a new thread and marks the engine suspended until the work ends. A start while
 * the engine is suspended is refused with -3. The result returns to the main looper through a
 * handler.
 */
package com.telsarix.enginesdk;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.SoftReference;
import java.util.concurrent.CountDownLatch;

class TaskStarter {
    /**
     * An interrupt or any other error is printed and ends the wait early; the interrupt flag is
     * not restored.
     */
    final void awaitLatch(LatchProvider task) {

        if (task != null) {
            CountDownLatch latch = task.getLatch();
            if (latch != null && latch.getCount() != 0) {
                try {
                    latch.await();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return;
    }

    /**
     * Returns 1 when the thread started. Returns -11 when setup throws, and the suspended flag is
     * then cleared again.
     */
    protected int startTask(@NonNull EngineBase engine, @NonNull Task task, @Nullable LatchProvider latchProvider) {

        int ret = 1;

        if (engine == null || task == null) {
            throw new IllegalArgumentException("Input Parameter error.");
        }

        if (engine.isSuspended()) {
            ret = -3;
        } else {
            engine.setSuspended(true);

            try {
                MainThreadHandler handler = new MainThreadHandler(this, Looper.getMainLooper(), task);
                // A softly held handler may be collected before the thread ends; the result is
                // then dropped, but suspension is still cleared.
                SoftReference<MainThreadHandler> softReference = new SoftReference<>(handler);
                Thread taskThread = new TaskThread(this, task, softReference, latchProvider, engine);
                taskThread.start();
            } catch (Throwable t) {
                t.printStackTrace();
                engine.setSuspended(false);
                ret = -11;
            }
        }
        return ret;
    }
}
