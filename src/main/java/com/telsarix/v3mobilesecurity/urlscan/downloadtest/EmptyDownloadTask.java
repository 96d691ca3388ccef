/*
 * Task that does no work and returns 0; its constructor ignores the context and intent it is
 * given.
 */
package com.telsarix.v3mobilesecurity.urlscan.downloadtest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class EmptyDownloadTask extends AsyncTask<Void, Void, Integer> {

    public EmptyDownloadTask(Context context, Intent intent)
    {
        //empty
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return 0;
    }
}
