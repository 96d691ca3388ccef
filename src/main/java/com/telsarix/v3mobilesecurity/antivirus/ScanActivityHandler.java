/*
 * Forwards messages to ScanActivity.handleMessage through a weak reference, so a delayed message
 * does not keep a finished activity alive. Once the activity is collected, messages are dropped.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ScanActivityHandler extends Handler {
   private final WeakReference<ScanActivity> mActivity;

   public ScanActivityHandler(ScanActivity activity) {
      this.mActivity = new WeakReference<>(activity);
   }

   @Override
   public void handleMessage(Message msg) {
      ScanActivity activity = this.mActivity.get();
      if(activity != null) {
         activity.handleMessage(msg);
      }

   }
}
