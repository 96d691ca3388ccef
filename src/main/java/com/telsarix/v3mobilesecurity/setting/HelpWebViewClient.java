/*
 * WebViewClient for the help screen that writes navigation and error state back into
 * HelpActivity's fields and switches between the WebView and the connection-error view. An error
 * hides the page and wires the retry button to reload the failing URL. The next page start clears
 * the error, and page finish shows the WebView only when no error is recorded.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;

class HelpWebViewClient extends WebViewClient {
  final HelpActivity activity;

  HelpWebViewClient(HelpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // When an error is recorded, the WebView stays hidden and the error view is left showing.
    if (!activity.hasError) {
      view.setVisibility(View.VISIBLE);
      View conErrView = activity.findViewById(R.id.conErrView);
      if (conErrView != null) {
        conErrView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // Tracks the page being loaded so HelpActivity.onBackPressed can compare it with initialUrl.
    activity.currentUrl = url;
    if (activity.hasError) {
      activity.hasError = false;
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    activity.hasError = true;
    // 에러화면이 노출되는 중이면 WebView 를 미표시.
    view.setVisibility(View.GONE);
    View conErrView = activity.findViewById(R.id.conErrView);
    if (conErrView != null) {
      conErrView.setVisibility(View.VISIBLE);
      Button btn = (Button) conErrView.findViewById(R.id.retryBtn);
      // A new listener is attached on each error, so retry reloads the most recent failing URL.
      btn.setOnClickListener(new RetryClickListener(this, failingUrl));
    }
  }

  @TargetApi(23)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // The API 23 form forwards main-frame errors to the older overload, so both report them the same way.
    if (request.isForMainFrame()) {
      onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Only the first intercepted navigation becomes initialUrl; later ones leave it unchanged.
    if (activity.initialUrl.length() == 0) {
      activity.initialUrl = url;
    }
    // Loading here and returning true keeps every followed link inside this WebView.
    view.loadUrl(url);
    return true;
  }

}
