/*
 * Takes a URL check response parcelled into the intent, may show a notification, and hands the
 * response to UrlScanManager on a background thread. onPreExecute runs first on the main thread
 * and fills the fields that doInBackground then reads.
 */
package com.telsarix.v3mobilesecurity.urlscan.downloadtest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.telsarix.msgclient.urlcheck.UrlCheckResponse;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanManager;

public class DownloadTestTask extends AsyncTask<Void, Void, Integer> {

    private Context context = null;
    private Intent intent = null;

    private UrlScanManager checker = null;
    private UrlCheckResponse response = null;
    private int resultCode;

    public DownloadTestTask(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    @Override
    protected void onPreExecute() {
        this.checker = new UrlScanManager(context);

        this.response = intent.getParcelableExtra("UC_EXTRA_RESPONSE");
        boolean isShowNotification = intent.getBooleanExtra("KEY_EXTRA_DOWNLOAD_TEST_POPUP", false);

        // Only a response with at least one result code is kept. Its first code is stored, and the
        // popup flag decides whether a URL-scan notification is shown.
        if (response != null && response.getResultCodes() != null && response.getResultCodes().size() != 0){
            resultCode = response.getResultCodes().get(0);
            if (isShowNotification) {
                NotificationHelper notiHelper = new NotificationHelper(context);
                notiHelper.showUrlScanNotification();
            }
        }else {
            this.response = null;
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int result = 0;
        // When resultCode is still its default 0, as after a discarded response, nothing is
        // reported and 0 is returned.
        if( resultCode > 0)
        {
            if( response == null){
                result = -1;
            }
            else {
                checker.reportResponse(response);
            }
        }
        return result;
    }
}
