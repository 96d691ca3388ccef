/*
 * Cancel handler for a CBMainActivity dialog; it keeps a reference to the activity but does
 * nothing when the dialog is cancelled.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.DialogInterface;

class NoOpCancelListener implements android.content.DialogInterface.OnCancelListener
{
   final CBMainActivity activity;

   NoOpCancelListener(CBMainActivity callBlockMainActivity)
   {
      this.activity = callBlockMainActivity;
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {

   }
}
