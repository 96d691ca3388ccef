package com.telsarix.msgclient.urlcheck;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// This class tracks page loads and load errors for the current entry.
//
class UrlWebViewClient extends WebViewClient {
    final UrlChecker owner;

    UrlWebViewClient(UrlChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.pageFinished = true;

        if (owner.hasCurrentEntry()) {
            owner.entries.get(owner.index).setRedirectUrl(url);
            new PageSettleTask(owner).execute();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.currentUrl = url;
        owner.pageFinished = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        view.stopLoading();

        owner.downloadStarted = true;

        if (owner.hasCurrentEntry()) {
            owner.entries.get(owner.index).setRedirectUrl(failingUrl);
            owner.entries.get(owner.index).setStatus(errorCode);
            owner.advance();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.pageFinished = false;
        view.loadUrl(url);

        return true;
    }

}
