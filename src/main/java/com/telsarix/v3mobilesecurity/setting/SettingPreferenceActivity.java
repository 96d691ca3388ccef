/*
 * Hosts the settings fragment as the whole content view. When destroyed, it sends one analytics
 * event that summarizes current setting values as five small numbers, each made of bit flags added
 * together.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;

import java.util.Locale;

public class SettingPreferenceActivity extends AppCompatActivity {

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  /**
   * Called when the activity is starting.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SettingFragment ssFragment = new SettingFragment();
    // Replacing android.R.id.content makes the fragment the entire screen.
    getFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, ssFragment).commit();

  }

  /**
   * Reports the current setting values as bit flags.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    PreferenceStore ps = new PreferenceStore(getApplicationContext());
    // 1 when a PIN code is set, else 0.
    int pincode = PinCodeUtil.hasPincode(this) ? 1 : 0 ;
    int icon = ps.getBoolean("icon",false) ? 1 : 0;
    // Icon flag adds 1 and pre-install scan adds 2, so both on gives 3.
    icon += ps.getBoolean("preinstallscan", false) ? 2 : 0;
    int scandetail = ps.getBoolean("scandetail", false) ? 1: 0;
    scandetail += ps.getBoolean("scanpua", false) ? 2 : 0;

    // The Wi-Fi-only flag is inverted: bit 1 is set when updates are not limited to Wi-Fi, and
    // smart update adds 2.
    int updatestatus = !ps.getBoolean("wifionly",false) ? 1 : 0;
    updatestatus += ps.getBoolean("smartupdate", false) ? 2 : 0;
    int securitystatus = ps.getBoolean("unknown.src.on", false) ? 1 : 0;
    securitystatus += ps.getBoolean("rooted", false) ? 2 : 0;
    // Three flags weighted 1, 2 and 4. For example, unknown sources and system lock on with rooted
    // off gives 1 + 4 = 5.
    securitystatus += ps.getBoolean("system.lock", false) ? 4 : 0;

    // The label is the five values joined as "pincode / icon / scan / update / security", for
    // example "1 / 3 / 0 / 1 / 5".
    AnalyticsReporter.sendEvent("제품 환경설정", "제품 환경설정",
            "설정 값 상태", String.format(Locale.getDefault(),"%d / %d / %d / %d / %d", pincode, icon, scandetail, updatestatus, securitystatus));

  }
}
