package com.telsarix.msgclient;

/**
 * Classifies the status codes of a check result and the result codes the server gives per URL.
 *
 * <pre>
 * 0            the server answered
 * 10100-10300  the answer could not be read (no answer, bad length, wrong count); see MsgAnalyzer
 * 20100        the server does not know this device: register it again
 * 20200        the server no longer serves this client version: the app must be updated
 * 20000-29999  the server refused the request; every further request fails the same way
 * 30000-       the server failed
 * </pre>
 */
public class ErrorChecker
{
	private static final int ERROR_UNKNOWN_DEVICE = 20100;
	private static final int ERROR_UNSUPPORTED_VERSION = 20200;

	// category of a URL with no finding
	private static final int CATEGORY_NONE = 100;
	private static final int MAX_CATEGORY = 7;

	/**
	 * The server failed; the other requests of a batch need not be tried.
	 */
	public static boolean isCriticalError(int code)
	{
		return 30000 <= code;
	}

	/**
	 * The server refused the request; the other requests of a batch would be refused as well.
	 */
	public static boolean isFatalError(int code)
	{
		return 20000 <= code && code < 30000;
	}

	/**
	 * Only an app update can clear this error.
	 */
	public static boolean isPermanentError(int code)
	{
		return ERROR_UNSUPPORTED_VERSION == code;
	}

	public static boolean needsDeviceRegistration(int code)
	{
		return ERROR_UNKNOWN_DEVICE == code;
	}

	/**
	 * Server result code to category: 1 to 7 are categories (1 = smishing, 6 = opens a download to
	 * be tested); any other code, also a code that could not be read (-1), is 100, no finding.
	 */
	public static int toCategory(int code)
	{
		if (1 <= code && code <= MAX_CATEGORY)
		{
			return code;
		}

		return CATEGORY_NONE;
	}
}
