package com.telsarix.msgclient.urlcheck;

class NextUrlRunnable implements Runnable {
    final TimeoutWatchdog owner;
    NextUrlRunnable(TimeoutWatchdog owner) {
        this.owner = owner;
    }
    public void run() {
        this.owner.owner.advance();
    }
}
