package com.telsarix.msgclient.urlcheck;

import android.webkit.DownloadListener;

class DownloadWatcher implements DownloadListener {
    final UrlChecker owner;

    DownloadWatcher(UrlChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        owner.downloadStarted = true;

        if (owner.hasCurrentEntry()) {
            owner.entries.get(owner.index).setRedirectUrl(url);
            new DownloadScanTask(owner).execute(url, userAgent);
        }
    }

}
