/*
 * Timer task that cancels its AuthManager's request once the scheduled timeout has passed.
 */
package com.telsarix.v3mobilesecurity.auth;

import java.util.TimerTask;

class AuthTimeoutTask extends TimerTask {
    final AuthManager manager;

	AuthTimeoutTask(AuthManager slaveManager) {
		manager = slaveManager;
	}
		
	@Override
	public void run() {
		manager.cancel();
	}
}
