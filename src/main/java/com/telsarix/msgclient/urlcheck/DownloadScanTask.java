package com.telsarix.msgclient.urlcheck;

import android.os.AsyncTask;

import com.telsarix.msgclient.http.HttpRequester;

// This class tries to retrieve the data and examines the first 2 characters.
// If they are 'PK', the current entry is marked as SUCCESS.
//
class DownloadScanTask extends AsyncTask<String, Integer, Integer> {
    final UrlChecker owner;
    final int scanType;
    final int entryIndex;

    DownloadScanTask(UrlChecker owner) {
        super();
        this.owner = owner;
        this.scanType = 2;
        this.entryIndex = owner.index;
    }

    protected Integer scanDownload(String ... param) {
        HttpRequester httpRequester = new HttpRequester();
        char[] chars = httpRequester.fetchChars(param[0], param[1], scanType, 10);

        if (! owner.hasCurrentEntry() || owner.index != entryIndex) {
            return -1;
        }

        if ((null == chars) || (scanType != chars.length)) {
            owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_INVALID);
            return 0;
        }

        if (('P' == chars[0]) && ('K' == chars[1])) {
            owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_SUCCESS);
        } else {
            owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_CHECKED);
        }

        return 0;
    }

    protected void finishScan(Integer result) {
        if (result >= 0 && owner.index == entryIndex) {
            owner.advance();
        }
    }

    @Override
    protected Integer doInBackground(String ... param) {
        return scanDownload(param);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishScan(result);
    }

}
