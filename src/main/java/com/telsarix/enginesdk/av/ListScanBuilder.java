package com.telsarix.enginesdk.av;

import android.content.Context;

/**
 * Builds a {@link ListScanElement}: installed apps by app scope (0 none, 1 user apps, 2 all apps)
 * and the files of a target directory, checked against the signature classes of the scan scope
 * (1 malware, 2 PUA, 3 both).
 */
public class ListScanBuilder {
    final Context context;
    String targetDirectory;
    int targetAppScope;
    int scanScope = 1;
    int cloudScanType;
    boolean recursiveScanOn;

    public ListScanBuilder(Context context) {
        this.context = context;
    }

    public ListScanBuilder withTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
        return this;
    }

    public ListScanBuilder withTargetAppScope(int targetAppScope) {
        this.targetAppScope = targetAppScope;
        return this;
    }

    public ListScanBuilder withScanScope(int scanScope) {
        this.scanScope = scanScope;
        return this;
    }

    /**
     * 0 off, 1 over Wi-Fi only, 2 on any network.
     */
    public ListScanBuilder withCloudScanType(int cloudScanType) {
        this.cloudScanType = cloudScanType;
        return this;
    }

    public ListScanBuilder withRecursiveScanOn(boolean recursiveScanOn) {
        this.recursiveScanOn = recursiveScanOn;
        return this;
    }

    public ListScanElement buildListScanElement() {
        return new ListScanElement(this);
    }
}
