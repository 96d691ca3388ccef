package com.telsarix.v3mobilesecurity.antitheft;

class RecipientSmsRunnable implements Runnable {

	final ATCommandService service;
	final String message;
	final String recipients;

	RecipientSmsRunnable(ATCommandService service,
			String message, String recipients) {
		this.service = service;
		this.message = message;
		this.recipients = recipients;
	}

	public void run() {
		if(null != message && null != recipients) {
			String[] recipientArray = service.splitFields(recipients);

			for(String number : recipientArray) {
				service.queueSms(message, number);
			}

		}

	}

}
