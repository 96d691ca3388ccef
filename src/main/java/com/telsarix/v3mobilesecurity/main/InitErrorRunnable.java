/*
 * Runnable that reports an initialization error by writing a fixed message to ErrorLogger when it
 * runs.
 */
package com.telsarix.v3mobilesecurity.main;

import com.logging.errors.ErrorLogger;

class InitErrorRunnable implements Runnable {
	final MainActivity activity;

	InitErrorRunnable(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		ErrorLogger.log("Initialization error");
	}
}
