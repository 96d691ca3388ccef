/*
 * Retry-button handler that reloads the failing URL in the help activity's WebView, restarting
 * HelpWebViewClient's page start and finish cycle.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final HelpWebViewClient client;
  final String url;

  RetryClickListener(HelpWebViewClient client, String url) {
    this.client = client;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    client.activity.webView.loadUrl(this.url);
  }

}
