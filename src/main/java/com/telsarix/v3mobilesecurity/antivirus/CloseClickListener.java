package com.telsarix.v3mobilesecurity.antivirus;

import android.view.View;

/**
 * Closes the scan screen with scanType -1; only initialScanType 1 returns result code 1001.
 */
class CloseClickListener implements View.OnClickListener {
   final ScanActivity activity;

   CloseClickListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.scanType = -1;
      if(this.activity.initialScanType == 1) {
         this.activity.setResult(1001);
      }

      this.activity.finish();
   }
}
