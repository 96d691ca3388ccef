/*
 * Checked exception that carries an IabResult: the int-and-message constructors build that result,
 * the exception message is taken from it, and getResult exposes its response code.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
	IabResult result;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	public IabResult getResult() {
		return result;
	}
}
