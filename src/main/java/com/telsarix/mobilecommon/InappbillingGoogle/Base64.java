package com.telsarix.mobilecommon.InappbillingGoogle;

/**
 * Base64 decoding for Security, on the platform's android.util.Base64; malformed input is
 * reported as Base64DecoderException.
 */
final class Base64 {
	private Base64() {}

	static byte[] decode(String s) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
