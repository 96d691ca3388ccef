package com.telsarix.v3mobilesecurity.urlscan;

/**
 * The ids found in one check result: applyMessageRules sets flagN for id N (1 to 7), and the
 * rank is computed from them.
 */
class ScanFlags {
    final UrlScanManager manager;

    boolean flag1 = false;
    boolean flag2 = false;
    boolean flag3 = false;
    boolean flag4 = false;
    boolean flag5 = false;
    boolean flag6 = false;
    boolean flag7 = false;

    ScanFlags(UrlScanManager manager) {
        this.manager = manager;
    }
}
