/*
 * Click listener that closes the LicenseActivity it was created for; the popup close button uses
 * it.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final LicenseActivity activity;

  CloseClickListener(LicenseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
