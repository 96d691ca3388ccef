/*
 * Holds one queued SMS: its destination and body, both public and mutable.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class SmsRequest {

	final ATCommandService service;
	public String number;
	public String message;

	public SmsRequest(ATCommandService service, String destination, String content) {
		this.service = service;
		number = destination;
		message = content;
	}

}
