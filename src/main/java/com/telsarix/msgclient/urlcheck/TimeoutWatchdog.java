package com.telsarix.msgclient.urlcheck;

class TimeoutWatchdog extends Thread {
    final UrlChecker owner;

    TimeoutWatchdog(UrlChecker owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        int  NUM_SLEEP = 20;
        int  INTERVAL  = 500;

        for (int i = 0; i < NUM_SLEEP; i++) {
            try {
                Thread.sleep(INTERVAL);

                if (owner.loadPending) {
                    owner.loadPending = false;
                    i = 0;
                }
            } catch (Exception e) {
                // Ignore errors while sleeping.
                //
            }
        }

        if (! owner.finished) {
            owner.finished = true;
            owner.downloadStarted = true;

            if (owner.hasCurrentEntry()) {
                try {
                    owner.entries.get(owner.index).setRedirectUrl(owner.currentUrl);
                    owner.entries.get(owner.index).setStatus(UrlChecker.STATUS_TIMEOUT);
                } catch (Exception e) {
                    return;
                }

                owner.handler.post(new NextUrlRunnable(this));
            }
        }
    }

}
