/*
 * Raises AppListLoader's tickerProgress by 2 and caps it at 70, publishes it, then reposts itself
 * after 30 ms until the loader removes it from the handler.
 */
package com.telsarix.v3mobilesecurity.applock;

class ProgressTicker implements Runnable {
    final AppListLoader loader;

    ProgressTicker(AppListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.tickerProgress += 2;

        if (loader.tickerProgress >= 70)
            loader.tickerProgress = 70;
        loader.publishTickerProgress(loader.tickerProgress);
        loader.handler.postDelayed(loader.progressTicker, 30L);

    }
}
