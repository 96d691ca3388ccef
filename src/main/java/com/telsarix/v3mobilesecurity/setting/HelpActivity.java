/*
 * Help screen that loads a web page into a WebView, built from a stored server URL plus sequence
 * and locale query parameters. HelpWebViewClient writes into the initialUrl, currentUrl and
 * hasError fields. It uses them to switch between the page and an error view, and onBackPressed
 * reads them to decide whether Back moves within the WebView or leaves. An open text-selection
 * action mode is closed when the activity pauses.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AmsSettings;

public class HelpActivity extends AppCompatActivity {

  /**
   * Package-visible so HelpWebViewClient and RetryClickListener can reach it; it stays null if the
   * layout lacks the view.
   */
  WebView webView;
  /**
   * Stays empty until HelpWebViewClient records the first intercepted navigation here.
   */
  String initialUrl = "";
  String currentUrl = "";
  /**
   * Set on a main-frame load error and cleared when the next page starts.
   */
  boolean hasError = false;
  private ActionMode actionMode;

  /**
   * Toolbar 설정 및 초기화
   */
  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.MAIN_MENU_MNU11);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  private void finishActionMode() {
    if (actionMode != null) {
      actionMode.finish();
      actionMode = null;
    }
  }

  /**
   * Builds "?seq=<HELP_SEQ>&locale=<HELP_LANG>" from string resources; getHelpUrl appends it as-is
   * to the stored server URL.
   */
  public String buildQueryString() {
    return String.format("?seq=%s&locale=%s", getString(R.string.HELP_SEQ), getString(R.string.HELP_LANG));
  }

  public String getHelpUrl() {
    String url = AmsSettings.readSetting(this, "VMS_HELP_SERVER", "URL");
    return url + this.buildQueryString();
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

  @Override
  public void onBackPressed() {
    // Leaves the screen when the WebView has no history, the current page is the first recorded
    // navigation, or an error is showing. Otherwise it steps back one page.
    if ((webView == null) || !webView.canGoBack() || currentUrl.equals(initialUrl) || hasError) {
      super.onBackPressed();
    } else {
      webView.goBack();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);

    setupToolbar();

    webView = (WebView) findViewById(R.id.webView);
    if (webView != null) {
      // Hidden until HelpWebViewClient.onPageFinished shows it, so a failed load shows only the
      // error view.
      webView.setVisibility(View.GONE);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDefaultTextEncodingName("utf-8");
      webView.getSettings().setSupportZoom(false);
      webView.setHorizontalScrollBarEnabled(false);
      webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      webView.setWebViewClient(new HelpWebViewClient(this));
      webView.loadUrl(this.getHelpUrl());
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Lets the base class see the item, then always reports it as handled.
    super.onOptionsItemSelected(item);
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Closes any open text-selection mode so it does not outlive the paused screen.
    finishActionMode();
  }

}
