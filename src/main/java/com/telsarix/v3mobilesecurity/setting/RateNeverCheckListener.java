/*
 * Click handler for the rating dialog's checkbox that stores the DONE state, after which
 * shouldShowRate returns false, whatever the box's new checked state.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.view.View;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

class RateNeverCheckListener implements View.OnClickListener {
  final RateDialog dialog;

  RateNeverCheckListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    PreferenceStore prefs = new PreferenceStore(this.dialog.context);
    prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_DONE);
  }

}
