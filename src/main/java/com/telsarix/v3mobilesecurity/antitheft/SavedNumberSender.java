/*
 * Reads the saved number (slot 4) when it runs, not when it is built, and hands it with position
 * to sendReport. The number is null if none is saved.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class SavedNumberSender implements Runnable {
	final ATCommandService service;
	final int position;

	SavedNumberSender(ATCommandService service, int position) {
		this.service = service;
		this.position = position;
	}

	public void run() {
		AntiTheftManager manager = new AntiTheftManager(service);
		String defaultNumber = (String)
				manager.getSetting(4);
		service.sendReport(position, defaultNumber);
	}

}
