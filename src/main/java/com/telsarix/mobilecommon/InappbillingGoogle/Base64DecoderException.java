/*
 * Checked exception that the Base64 decoding used by Security throws on malformed input, with an
 * optional message.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

/**
 * Exception thrown when Base64 decoding fails.
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException() {}

    public Base64DecoderException(String s) {
        super(s);
    }
    
	private static final long serialVersionUID = 1L;
}
