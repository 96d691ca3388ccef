/*
 * Shows the app license or the open-source license as a local asset page in a WebView, chosen by
 * the EXTRA_PAGE intent extra. PAGE_APP_LICENSE and PAGE_CLOSABLE both load the EULA file. Any
 * other value loads the open-source page. PAGE_CLOSABLE also shows a close button wired to
 * CloseClickListener instead of the Up arrow. A text-selection action mode is tracked and closed
 * on pause, and finish reverses the slide animation.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.EulaUtil;

public class LicenseActivity extends AppCompatActivity {
  /**
   * Kept from onActionModeStarted so onPause can finish it.
   */
  private ActionMode actionMode;

  private void finishActionMode() {
    if (actionMode != null) {
      actionMode.finish();
      actionMode = null;
    }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    super.onActionModeStarted(mode);
    actionMode = mode;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lisence);

    Intent intent = getIntent();
    // A missing extra falls back to the app license shown with an Up arrow.
    int extraPageType = intent.getIntExtra(SettingConstants.EXTRA_PAGE, SettingConstants.PAGE_APP_LICENSE);

    WebView pageView = (WebView) findViewById(R.id.pageView);
    // Without the WebView, the title, toolbar and close-button setup are all skipped.
    if (pageView != null) {
      pageView.getSettings().setJavaScriptEnabled(true);
      pageView.getSettings().setDefaultTextEncodingName("utf-8");
      pageView.getSettings().setSupportZoom(false);
      pageView.setHorizontalScrollBarEnabled(false);

      String title = "";
      if (extraPageType == SettingConstants.PAGE_APP_LICENSE || (extraPageType == SettingConstants.PAGE_CLOSABLE)) {
        // V3 라이센스
        title = getString(R.string.SET_ABOUT_BTN05);
        // EulaUtil picks the asset path, so it decides which license file appears here.
        pageView.loadUrl("file:///android_asset/" + EulaUtil.getEulaFilePath(this));
      } else {
        // 오픈소스 라이센스
        title = getString(R.string.SET_ABOUT_BTN06);
        pageView.loadUrl("file:///android_asset/opensource_license.html");
      }

      Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
      this.setSupportActionBar(toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setTitle(title);
      }

      // The title is set for every page type first; after that, closable mode swaps the Up arrow
      // for the close button.
      if (extraPageType == SettingConstants.PAGE_CLOSABLE) {
          /* 팝업 형태로 노출 */
        Button closeButtton = (Button) findViewById(R.id.closeBtn);
        if (closeButtton != null) {
          closeButtton.setOnClickListener(new CloseClickListener(this));
          closeButtton.setVisibility(View.VISIBLE);
        }
      } else {
        if (actionBar != null) {
          actionBar.setDisplayHomeAsUpEnabled(true);
        }
      }
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Closes an open text-selection mode so it does not outlive the paused screen.
    finishActionMode();
  }

}
