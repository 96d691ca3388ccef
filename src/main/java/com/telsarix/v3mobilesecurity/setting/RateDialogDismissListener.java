/*
 * Negative-button handler that dismisses the rating alert if buildDialog has shown it, leaving the
 * stored rating state unchanged.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.DialogInterface;

class RateDialogDismissListener implements DialogInterface.OnClickListener {
  final RateDialog dialog;

  RateDialogDismissListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.dialog.alertDialog != null) {
      this.dialog.alertDialog.dismiss();
    }
  }

}
