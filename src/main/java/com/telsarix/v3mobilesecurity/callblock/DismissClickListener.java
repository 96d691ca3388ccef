/*
 * Closes the given CallBlockDialog when its view is clicked and does nothing else.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

   final CallBlockDialog dialog;

   DismissClickListener(CallBlockDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
