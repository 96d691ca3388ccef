/*
 * Routes a download-test broadcast to one of two AsyncTasks, chosen by the integer extra
 * "KEY_EXTRA_DOWNLOAD_TEST_CALLER". Each task is built with the application context and the
 * received intent.
 */
package com.telsarix.v3mobilesecurity.urlscan.downloadtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadTestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches no case, so no task runs.
        int action = intent.getIntExtra("KEY_EXTRA_DOWNLOAD_TEST_CALLER",-1);
        Context appcontext = context.getApplicationContext();
        if(appcontext==null)
            return;

        switch(action)
        {
            case 1:
            {
                new EmptyDownloadTask( appcontext, intent ).execute();
                break;
            }
            case 2:
            {
                new DownloadTestTask( appcontext, intent ).execute();
                break;
            }
        }
    }
}
