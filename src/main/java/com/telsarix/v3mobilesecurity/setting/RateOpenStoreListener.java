/*
 * Positive-button handler of the rating dialog. It opens the rating URL with an ACTION_VIEW
 * intent, then records DONE so shouldShowRate stops offering the prompt.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

class RateOpenStoreListener implements DialogInterface.OnClickListener {
  final RateDialog dialog;

  RateOpenStoreListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(this.dialog.context.getString(R.string.EVALUATION_URL)));
    try {
      this.dialog.context.startActivity(intent);
    }
    catch (ActivityNotFoundException e) {
      // If no app can handle the intent, the error is only logged to Crashlytics; DONE is still
      // stored below either way.
      Crashlytics.logException(e);
    }
    PreferenceStore prefs = new PreferenceStore(this.dialog.context);
    prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_DONE);
  }

}
