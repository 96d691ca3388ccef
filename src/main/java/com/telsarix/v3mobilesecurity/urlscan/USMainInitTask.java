/*
 * Registers the device for URL checking off the UI thread. onPreExecute creates the client on the
 * UI thread, before doInBackground uses it. A -1 from registerDevice leads to exactly one more
 * attempt, and the result of that attempt is ignored.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.os.AsyncTask;

import com.telsarix.msgclient.UrlCheckClient;

class USMainInitTask extends AsyncTask<Void, Void, Void> {
    final USMainActivity activity;
    private UrlCheckClient messageClient;

    USMainInitTask(USMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        messageClient = UrlScanUtil.createClient(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // retry the registration once if it fails
        if (UrlScanUtil.registerDevice(activity, messageClient) == -1) {
            UrlScanUtil.registerDevice(activity, messageClient);
        }
        return null;
    }
}
