/*
 * Splits the text with service.splitFields and queues each part as its own SMS to the same number.
 * Does nothing if the number or text is null.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class RecipientSmsRunnable implements Runnable {

	final ATCommandService service;
	final String number;
	final String text;

	RecipientSmsRunnable(ATCommandService service,
			String number, String text) {
		this.service = service;
		this.number = number;
		this.text = text;
	}

	public void run() {
		if(null != number && null != text) {
			String[] parts = service.splitFields(text);

			for(String part : parts) {
				service.queueSms(number, part);
			}

		}

	}

}
