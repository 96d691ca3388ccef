/*
 * Counts positive results for an AntivirusMonitor. Each onLockStateChanged(true) adds one to its
 * detectedCount, while false leaves the count unchanged.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.v3mobilesecurity.security.LockStateListener;

class ScanResultCallback2 implements LockStateListener {
   final AntivirusMonitor monitor;

   ScanResultCallback2(AntivirusMonitor monitor) {
      this.monitor = monitor;
   }

   @Override
   public void onLockStateChanged(boolean result) {
      if(result) {
         ++this.monitor.detectedCount;
      }

   }
}
