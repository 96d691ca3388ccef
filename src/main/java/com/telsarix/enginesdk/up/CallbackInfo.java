package com.telsarix.enginesdk.up;

/**
 * Progress counters filled in while an update runs.
 */
public class CallbackInfo {
    /**
     * ProgressThread passes one instance to engine.getCallbackInfo on each poll and reads these
     * counters back afterwards.
     */
    private int currentCopyCount = 0;
    private int currentDownCount = 0;
    private int totalCopyCount = 0;
    private int totalDownCount = 0;

    /**
     * Reassigns the same zeros the field initializers already set.
     */
    public CallbackInfo() {
        currentCopyCount = 0;
        currentDownCount = 0;
        totalCopyCount = 0;
        totalDownCount = 0;
    }

    /**
     * Get data copy count complete
     *
     * @return data copy count complete
     */
    public int getCurrentCopyCount() {
        return currentCopyCount;
    }

    /**
     * Get the data download count complete
     *
     * @return Download count complete
     */
    public int getCurrentDownCount() {
        return currentDownCount;
    }

    /**
     * Get data copy count to copy
     *
     * @return data copy count to copy
     */
    public int getTotalCopyCount() {
        return totalCopyCount;
    }

    /**
     * Get the data download count to download
     *
     * @return Total download count
     */
    public int getTotalDownCount() {
        return totalDownCount;
    }
}
