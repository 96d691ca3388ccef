/*
 * Single-method callback that receives an integer state or result code.
 */
package com.telsarix.enginesdk;

public interface ScanObserver {
    void onProgress(int state);
}
