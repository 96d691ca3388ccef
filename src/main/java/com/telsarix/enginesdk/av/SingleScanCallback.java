package com.telsarix.enginesdk.av;

/**
 * Receives the result of a single-file scan, on the engine's scan thread.
 */
public interface SingleScanCallback {

    void onScanFinished(int taskId, SingleScanElement element);

    /**
     * @param malwareInfo null when the file is clean
     */
    void onMalwareDetected(int taskId, SingleScanElement element, MalwareInfo malwareInfo);
}
