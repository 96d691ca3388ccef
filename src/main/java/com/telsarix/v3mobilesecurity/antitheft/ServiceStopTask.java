/*
 * A Timer callback that calls service.flagPendingCommand on the Timer's thread, not the main
 * thread.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import java.util.TimerTask;

class ServiceStopTask extends TimerTask {

	final ATCommandService service;

	ServiceStopTask(ATCommandService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		service.flagPendingCommand();
	}

}
