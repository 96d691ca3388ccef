/*
 * Marks the activity as finishing. If ScanManager reports a running scan, it passes a null update
 * result and posts message 1011 one second later; otherwise it finishes the activity at once.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

class ScanCancelClickListener implements DialogInterface.OnClickListener {
   final ScanActivity activity;

   ScanCancelClickListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.finishing = true;
      if(ScanManager.getInstance(this.activity).isScanning()) {
         ScanManager.getInstance(this.activity).handleUpdateResult(null);
         this.activity.handler.sendEmptyMessageDelayed(1011, 1000L);
      } else {
         this.activity.finish();
      }

   }
}
