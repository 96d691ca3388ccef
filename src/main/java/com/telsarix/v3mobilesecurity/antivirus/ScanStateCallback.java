/*
 * Declares a single callback, onFinish, which takes no arguments and returns nothing.
 */
package com.telsarix.v3mobilesecurity.antivirus;

public interface ScanStateCallback {
   void onFinish();
}
