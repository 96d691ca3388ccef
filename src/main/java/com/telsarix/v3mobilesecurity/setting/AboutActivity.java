/*
 * Shows subscription status, product version and engine versions, and offers buttons to rate the
 * app, share it and open the license pages. onCreate sets the layout and calls loadAboutInfo.
 * loadAboutInfo picks one subscription message from the auth status and the stored purchase
 * preferences, using getPeriodLabelRes and formatRenewalDate for purchased subscriptions.
 * AboutBtnClick routes a clicked view by id to the store, the share chooser or LicenseActivity
 * with a page extra. Entering and leaving use mirrored slide animations.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telsarix.enginesdk.AntiVirusEngine;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AuthDates;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.personaladviser.AppAnalysis;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Chooses the period label from the last underscore-separated token of the purchase type. A type
   * ending in "_1m" maps to the monthly string and anything else to the yearly one; a type with no
   * underscore is compared whole.
   */
  private int getPeriodLabelRes(String purchaseType) {
    int typeTextId;
    String[] keyArray = purchaseType.split("_");
    if (keyArray[keyArray.length - 1].equals("1m")) {
      typeTextId = R.string.COM_CMB03; //월간
    } else {
      typeTextId = R.string.COM_CMB05; //년간
    }

    return typeTextId;
  }

  /**
   * Projects the next renewal date by adding whole months or years to the purchase time. The type
   * argument must be one of the two ids returned by getPeriodLabelRes, because any other id is
   * treated as yearly.
   */
  private String formatRenewalDate(int type, long millis) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Calendar curCal = Calendar.getInstance();
    int curDay = curCal.get(Calendar.DATE);
    int curMonth = curCal.get(Calendar.MONTH);
    int curYear = curCal.get(Calendar.YEAR);

    Calendar paidCal = Calendar.getInstance();
    paidCal.setTimeInMillis(millis);
    int paidDay = paidCal.get(Calendar.DAY_OF_MONTH);
    int paidMonth = paidCal.get(Calendar.MONTH);
    int paidYear = paidCal.get(Calendar.YEAR);

    // Counts months from purchase to now, adding one more once today's day reaches the purchase
    // day. For example, a purchase on day 15 of month 0, viewed on day 20 of month 2, gives 2,
    // then 3, so renewal lands on day 15 of month 3. Viewed on day 10, it stays 2.
    int monthTerm = (curYear - paidYear) * 12 + curMonth - paidMonth;
    if (curDay >= paidDay) {
      monthTerm++;
    }

    // Raised by one whenever the current year is not before the purchase year. A purchase one
    // calendar year back therefore adds 1 + 1 = 2 years.
    int yearTerm = curYear - paidYear;
    if (curYear >= paidYear) {
      yearTerm++;
    }

    // Adding to paidCal keeps the purchase day of month; Calendar pulls it back to the last valid
    // day when the target month is shorter.
    if (type == R.string.COM_CMB03) { //월간
      paidCal.add(Calendar.MONTH, monthTerm);
    } else { //년간
      paidCal.add(Calendar.YEAR, yearTerm);
    }
    Date renewalDate = paidCal.getTime();

    return dateFormat.format(renewalDate);
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish so leaving plays the reverse of the slide-in set in onCreate.
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.SET_TXT051);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Fills the subscription, product version and engine version views. Each view lookup is
   * null-checked, so a layout without one of them just skips that part.
   */
  private void loadAboutInfo() {
    // 상단 타이틀 표시
    setupToolbar();

    //구독 서비스 정보
    TextView purchaseSubInfoTv = (TextView) findViewById(R.id.subInfo);
    PreferenceStore prefs = new PreferenceStore(this);
    int authStatus = AuthManager.getInstance(this).getAuthStatus();
    // Auth statuses other than 0 and 1 get a fixed message; 0 and 1 fall through to the
    // preference-driven text.
    if (authStatus != 1 && authStatus != 0) {
      if (purchaseSubInfoTv != null) {
        purchaseSubInfoTv.setText(getResources().getText(R.string.PREM_FLAG_DES03));
      }
    } else {
      // A missing preference reads as "0", which leads to the purchase branch below unless the
      // status is 0.
      String premiumType = prefs.getString("preference_premium_type", "0");
      // Status 0, or premium type "1", shows an expiry date instead of a renewal summary.
      if (premiumType.equals("1") || authStatus == 0) {
        String expiredDate = AuthDates.getExpiredDate(this);
        // Slices a yyyyMMdd value at offsets 4 and 6 into yyyy.MM.dd. The string needs at least
        // six characters or substring throws.
        expiredDate = String.format("%s.%s.%s", expiredDate.substring(0, 4), expiredDate.substring(4, 6), expiredDate.substring(6));
        if (purchaseSubInfoTv != null) {
          purchaseSubInfoTv.setText(String.format(getString(R.string.SET_ABOUT_DES034), expiredDate));
        }
      } else {
        // Only premium type "0" builds a purchase summary; any other value leaves the view as the
        // layout set it.
        if (premiumType.equals("0")) {
          boolean isAutoRenew = prefs.getBoolean("purchase_auto_renew", true);
          String purchaseType = prefs.getString("purchase_type", null);
          long purchaseTime = prefs.getLong("purchase_time", 0);
          // With no stored purchase type the view is also left unchanged.
          if(purchaseType != null) {
            int typeTextId = getPeriodLabelRes(purchaseType); //주기 text
            String purchaseInfoDes = null;
            // An auto-renewing purchase shows the period label and the next renewal date.
            // Otherwise only the date is shown, through a different format string.
            if(isAutoRenew) {
              purchaseInfoDes = String.format(getString(R.string.SET_ABOUT_DES031), getString(typeTextId), formatRenewalDate(typeTextId, purchaseTime));
            } else {
              purchaseInfoDes = String.format(getString(R.string.SET_ABOUT_DES032), formatRenewalDate(typeTextId, purchaseTime));
            }
            if(purchaseSubInfoTv != null) {
              purchaseSubInfoTv.setText(purchaseInfoDes);
            }
          }
        }
      }
    }

    // Pro 버전 정보 표시
    TextView aboutTv = (TextView) findViewById(R.id.proVer);
    String text = String.format(getString(R.string.SET_ABOUT_TXT011), prefs.getString("productversion", null));
    if (aboutTv != null) {
      aboutTv.setText(text);
    }

    // 엔진 버전 정보 표시
    aboutTv = (TextView) findViewById(R.id.engineVer);
    text = "";
    try {
      // Any exception here, including a failed cast or a null engine, sets the engine half to "Not
      // Loaded".
      AntiVirusEngine engine = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);
      text += engine.getEngineInfo();
    } catch (Exception ex) {
      ex.printStackTrace();
      text = "Not Loaded";
    }
    // The final text reads "<engine info> / <version>.<revision>", and each half falls back to
    // "Not Loaded" on its own.
    text += " / ";
    {
		// A null privacy tree makes the second half "Not Loaded"; otherwise version and revision
		// are joined by a dot.
		if (AppAnalysis.getInstance(this).getPrivacyTree() == null) {
			text += "Not Loaded";
		} else {
			text += AppAnalysis.getInstance(this).getPrivacyTree().getVersion() + "."
					+ AppAnalysis.getInstance(this).getPrivacyTree().getRevision();
		}
    }

    if (aboutTv != null) {
      aboutTv.setText(String.format(getString(R.string.SET_ABOUT_TXT012), text));
    }
  }

  private void openRateStore() {
    PreferenceStore prefs = new PreferenceStore(this);
    // Stores the DONE rating state before launching, and RateDialog.shouldShowRate returns false
    // for that state, so the rating prompt is not offered again.
    prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_DONE);

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // FLAG_ACTIVITY_NEW_TASK starts the store view in its own task rather than on top of this one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(getString(R.string.EVALUATION_URL)));
    startActivity(intent);
  }

  private void shareApp() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    String subject = getString(R.string.SET_ABOUT_BTN09);
    // The body is the market link, then a newline and a second resource string.
    String body = getString(R.string.MARKET_URL) + "\n" + getString(R.string.SET_ABOUT_ADV_DES02);
    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    shareIntent.putExtra(Intent.EXTRA_TEXT, body);
    shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
    shareIntent.setType("text/plain");
    // A chooser lets the user pick the target app, reusing the subject text as its title.
    startActivity(Intent.createChooser(shareIntent, getString(R.string.SET_ABOUT_BTN09)));
  }

  private void openLicensePage() {
    Intent intent = new Intent(this, LicenseActivity.class);
    intent.putExtra(SettingConstants.EXTRA_PAGE, SettingConstants.PAGE_APP_LICENSE);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  private void openOpenSourceLicensePage() {
    Intent intent = new Intent(this, LicenseActivity.class);
    intent.putExtra(SettingConstants.EXTRA_PAGE, SettingConstants.PAGE_OPEN_SOURCE);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  /**
   * Routes a click by view id. Rate and share also send an analytics event, the two license
   * buttons do not, and unknown ids do nothing.
   */
  public void AboutBtnClick(View v) {
    switch (v.getId()) {
      case R.id.evaluation: {
        openRateStore();

        AnalyticsReporter.sendEvent(
                "제품 환경설정", "제품 정보", "별점주기 실행", null);
      }
      break;
      case R.id.share: {
        shareApp();

        AnalyticsReporter.sendEvent(
                "제품 환경설정", "제품 정보", "알리기 실행", null);
      }
      break;
      case R.id.license: {
        openLicensePage();
      }
      break;
      case R.id.openLicense: {
        openOpenSourceLicensePage();
      }
      break;
    }
  }

  /**
   * A view that uses this activity as its click listener just closes the screen.
   */
  @Override
  public void onClick(View v) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Slide-in that pairs with the slide-out in finish().
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    setContentView(R.layout.activity_about);
    loadAboutInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The Up arrow acts like Back, which closes the screen through finish and its slide-out.
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

}
