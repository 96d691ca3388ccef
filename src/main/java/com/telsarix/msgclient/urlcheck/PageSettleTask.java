package com.telsarix.msgclient.urlcheck;

import android.os.AsyncTask;

// This class waits 1 second to ensure that the page has finished
// loading. If it has, the current URL is marked as CHECKED, and
// the next entry is checked.
//
class PageSettleTask extends AsyncTask<String, Integer, Integer> {
    final UrlChecker owner;

    PageSettleTask(UrlChecker owner) {
        super();
        this.owner = owner;
    }

    protected Integer waitForPage(String ... param) {
        int NUM_SLEEP = 100;
        int INTERVAL  = 10;

        // Perform busy waiting and check whether the page has finished loading.
        //
        try {
            for (int i=0; i<NUM_SLEEP; i++) {
                Thread.sleep(INTERVAL);

                //
                //  Stop without moving to the next entry if the page has
                //  started loading again, a download has started, or the
                //  current check has finished.
                //
                if (! owner.pageFinished) {
                    return -1;
                }

                if (owner.downloadStarted) {
                    return -1;
                }

                if (owner.finished) {
                    return -1;
                }
            }

            if (! owner.hasCurrentEntry()) {
                return -1;
            }

            owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_CHECKED);
        } catch (Exception e) {
            if (! owner.hasCurrentEntry()) {
                return -1;
            }

            owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_ERROR);
        }

        return 0;
    }

    protected void finishCheck(Integer result) {
        if (result >= 0) {
            owner.advance();
        }
    }

    @Override
    protected Integer doInBackground(String ... param) {
        return waitForPage(param);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishCheck(result);
    }

}
