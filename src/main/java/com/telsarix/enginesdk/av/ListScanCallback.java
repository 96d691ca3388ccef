package com.telsarix.enginesdk.av;

/**
 * Receives the progress and the result of a list scan, on the main thread.
 */
public interface ListScanCallback {

    void onScanProgress(int complete, int completed, int total);

    void onScanFailed(int error, ListScanElement element);

    void onScanCompleted(int complete, ListScanElement element, ListScanResult result);

    void onScanIncomplete(int complete, ListScanElement element, ListScanResult result);
}
