package com.telsarix.v3mobilesecurity.antivirus;

import android.view.View;

/**
 * Closes the scan screen with scanType SCAN_TYPE_NONE; only initialScanType SCAN_TYPE_INIT returns
 * result code RESULT_UPDATED.
 */
class CloseClickListener implements View.OnClickListener {
   final ScanActivity activity;

   CloseClickListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.scanType = ScanActivity.SCAN_TYPE_NONE;
      if(this.activity.initialScanType == ScanActivity.SCAN_TYPE_INIT) {
         this.activity.setResult(ScanActivity.RESULT_UPDATED);
      }

      this.activity.finish();
   }
}
