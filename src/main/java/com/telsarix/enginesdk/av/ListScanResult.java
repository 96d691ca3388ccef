/*
 * Collects the outcome of a list scan: ListScanTask fills the package-private counters and the
 * list on its worker thread, and the callbacks read them through the getters.
 */
package com.telsarix.enginesdk.av;

import java.util.ArrayList;

/**
 * Counts and detections of a list scan.
 */
public class ListScanResult {
    int totalCount;
    int completedCount;
    final ArrayList<MalwareInfo> detectedList = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getDetectedCount() {
        return detectedList.size();
    }

    public ArrayList<MalwareInfo> getDetectedList() {
        return detectedList;
    }
}
