/*
 * Holds the ScanActivity it was created for. Its cancel callback does nothing when the dialog is
 * cancelled.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final ScanActivity activity;

   DialogCancelListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
   }
}
