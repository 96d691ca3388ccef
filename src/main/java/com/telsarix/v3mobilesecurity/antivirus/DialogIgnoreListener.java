/*
 * A dialog button listener tied to a ScanActivity. Its click callback does nothing with the
 * dialog, the button index or the activity.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.DialogInterface;

class DialogIgnoreListener implements DialogInterface.OnClickListener {
   final ScanActivity activity;

   DialogIgnoreListener(ScanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
