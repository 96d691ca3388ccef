/*
 * Reads the browser status in the background and, on the UI thread, shows the URL scan action
 * notification when the status is 0 or 1 and the KEY_URL_SCAN preference is true.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.os.AsyncTask;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

class UrlScanStatusTask extends AsyncTask<Context, Void, Integer> {
    private Context appContext;
    @Override
    protected Integer doInBackground(Context... context) {
        // Only the first argument is used; its application context is kept for onPostExecute,
        // which runs after this on the UI thread.
        appContext = context[0].getApplicationContext();
        return UrlScanUtil.getBrowserStatus(appContext);
    }

    @Override
    protected void onPostExecute(Integer result) {
        switch (result) {
            case 0:
            case 1:
                PreferenceStore preferences = new PreferenceStore(appContext);
                if (preferences.getBoolean("KEY_URL_SCAN", false)) {
                    NotificationHelper helper = new NotificationHelper(appContext);
                    helper.showUrlScanActions();
                }
                break;
            default:
                break;
        }
    }
}
