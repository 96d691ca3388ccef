/*
 * Delivers messages to ScanCompletedView.handleMessage through a weak reference, so pending
 * messages don't hold on to the view. Messages that arrive after it is collected are ignored.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ScanCompletedHandler extends Handler {
   private final WeakReference<ScanCompletedView> mView;

   public ScanCompletedHandler(ScanCompletedView view) {
      this.mView = new WeakReference<>(view);
   }

   @Override
   public void handleMessage(Message msg) {
      ScanCompletedView view = this.mView.get();
      if(view != null) {
         view.handleMessage(msg);
      }

   }
}
