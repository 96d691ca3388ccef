package com.telsarix.mobilecommon.InappbillingGoogle;

/**
 * Outcome of an in-app billing operation: a response code (0 is success; positive codes come from
 * the store, negative ones from IabHelper) and a message.
 */
public class IabResult {
	final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		if (message == null || message.trim().length() == 0) {
			this.message = "response " + response;
		} else {
			this.message = message + " (response: " + response + ")";
		}
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
