/*
 * Carries the fixed parameters of one single-file scan, copied from a SingleScanBuilder when the
 * element is built, so changing the builder afterwards leaves the element unchanged.
 */
package com.telsarix.enginesdk.av;

import android.content.Context;

/**
 * Parameters of a single-file scan, made by {@link SingleScanBuilder}.
 */
public class SingleScanElement {
    private final Context context;
    private final String targetPath;
    private final int scanScope;
    private final int cloudScanType;
    private final boolean recursiveScanOn;

    /**
     * Package-private, so it is reached only through SingleScanBuilder.buildSingleScanElement();
     * nothing is checked, and a null target path is kept as it is.
     */
    SingleScanElement(SingleScanBuilder builder) {
        context = builder.context;
        targetPath = builder.targetPath;
        scanScope = builder.scanScope;
        cloudScanType = builder.cloudScanType;
        recursiveScanOn = builder.recursiveScanOn;
    }

    public Context getContext() {
        return context;
    }

    public String getTargetPath() {
        return targetPath;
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
