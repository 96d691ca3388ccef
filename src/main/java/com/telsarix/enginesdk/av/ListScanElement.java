/*
 * Holds the settings of one list scan as final fields copied once from a ListScanBuilder, so
 * changing the builder later leaves an element already built as it was. ListScanTask reads these
 * values through the getters while it collects targets and scans them.
 */
package com.telsarix.enginesdk.av;

import android.content.Context;

/**
 * Parameters of a list scan, made by {@link ListScanBuilder}.
 */
public class ListScanElement {
    private final Context context;
    private final String targetDirectory;
    private final int targetAppScope;
    private final int scanScope;
    private final int cloudScanType;
    private final boolean recursiveScanOn;

    /**
     * Package-private, so an element is made only through ListScanBuilder.buildListScanElement().
     * Nothing is checked here, so a null or blank directory is kept as it is.
     */
    ListScanElement(ListScanBuilder builder) {
        context = builder.context;
        targetDirectory = builder.targetDirectory;
        targetAppScope = builder.targetAppScope;
        scanScope = builder.scanScope;
        cloudScanType = builder.cloudScanType;
        recursiveScanOn = builder.recursiveScanOn;
    }

    public Context getContext() {
        return context;
    }

    public String getTargetDirectory() {
        return targetDirectory;
    }

    public int getTargetAppScope() {
        return targetAppScope;
    }

    public int getScanScope() {
        return scanScope;
    }

    public int getCloudScanType() {
        return cloudScanType;
    }

    public boolean isRecursiveScanOn() {
        return recursiveScanOn;
    }
}
