/*
 * Task that unloads the given SdkManager in compute and passes the resulting code to the
 * observer's onProgress in onComplete.
 */
package com.telsarix.enginesdk;

class ProgressObserverAdapter implements Task {
    final SdkManager task;
    final ScanObserver observer;

    ProgressObserverAdapter(SdkManager task, ScanObserver observer) {
        this.task = task;
        this.observer = observer;
    }

    @Override
    public int compute() {
        return task.unload();
    }

    @Override
    public void onComplete(int error) {
        observer.onProgress(error);
    }
}
