/*
 * Adapts a scan observer to Task: compute asks the shared engine manager for its minimum API
 * level, and onComplete passes that value to onProgress.
 */
package com.telsarix.enginesdk;

class CallbackAdapter implements Task {
    final AntiVirusEngine owner;
    final ScanObserver callback;

    CallbackAdapter(AntiVirusEngine owner, ScanObserver callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public int compute() {
        return AntiVirusEngine.engineManager.getMinApiLevel();
    }

    @Override
    public void onComplete(int resultCode) {
        callback.onProgress(resultCode);
    }
}
