/*
 * Callback telling a listener that the fingerprint dialog was dismissed.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

public interface FPDismissListener {
    void dismissedFPDialog(int type);
}
