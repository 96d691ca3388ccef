package com.telsarix.enginesdk.av;

import android.content.Context;

/**
 * Builds a {@link SingleScanElement} for one file, checked against the signature classes of the
 * scan scope (1 malware, 2 PUA, 3 both).
 */
public class SingleScanBuilder {
    final Context context;
    String targetPath;
    int scanScope = 1;
    int cloudScanType;
    boolean recursiveScanOn;

    public SingleScanBuilder(Context context) {
        this.context = context;
    }

    public SingleScanBuilder withTargetPath(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public SingleScanBuilder withScanScope(int scanScope) {
        this.scanScope = scanScope;
        return this;
    }

    /**
     * 0 off, 1 over Wi-Fi only, 2 on any network.
     */
    public SingleScanBuilder withCloudScanType(int cloudScanType) {
        this.cloudScanType = cloudScanType;
        return this;
    }

    public SingleScanBuilder withRecursiveScanOn(boolean recursiveScanOn) {
        this.recursiveScanOn = recursiveScanOn;
        return this;
    }

    public SingleScanElement buildSingleScanElement() {
        return new SingleScanElement(this);
    }
}
