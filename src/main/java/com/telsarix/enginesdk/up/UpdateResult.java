package com.telsarix.enginesdk.up;

/**
 * Has no setters; UpdateAsyncTask passes one instance to engine.update, and ProgressThread reads
 * its counts for the final progress report.
 */
public class UpdateResult {
    private int authResult = 0;
    private int copyCount = 0;         //copy done file count
    private int downCount = 0;         //download done file count
    private int remainDays = 0;
    private int totalCopyCount = 0;    //copy total file count
    private int totalDownCount = 0;    //download total file count

    public int getAuthResult() {
        return authResult;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public int getTotalCopyCount() {
        return totalCopyCount;
    }

    public int getTotalDownCount() {
        return totalDownCount;
    }
}
