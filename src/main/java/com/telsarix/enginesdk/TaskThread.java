/*
 * Worker thread started by TaskStarter. It runs compute, waits on the optional latch, and clears
 * the engine's suspended flag. Only then does it post the result as a message code to the
 * main-thread handler.
 */
package com.telsarix.enginesdk;

import android.os.Handler;

import java.lang.ref.SoftReference;

class TaskThread extends Thread {
    final TaskStarter starter;
    final Task task;
    final SoftReference<MainThreadHandler> handlerRef;
    final EngineBase engine;
    final LatchProvider latchProvider;

    TaskThread(TaskStarter starter, Task task, SoftReference<MainThreadHandler> handlerRef, LatchProvider latchProvider, EngineBase engine) {
        this.starter = starter;
        this.handlerRef = handlerRef;
        this.task = task;
        this.latchProvider = latchProvider;
        this.engine = engine;
    }

    @Override
    public void run() {
        Handler handler;
        int ret = task.compute();

        handler = handlerRef.get();
        starter.awaitLatch(latchProvider);

        engine.setSuspended(false);

        // A handler that was already collected means onComplete is never called.
        if (handler != null) {
            handler.sendEmptyMessage(ret);
        }
    }
}
