/*
 * Integer status and error codes for the smart update flow. Each ERROR_ constant is the negative
 * of the number in its name, such as the -55 or -310 that SmartUpdateManager2.toErrorCode returns.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

// Status and error codes of the smart update flow
public class SmartUpdateCodes
{
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_RESTART = -2;
	/**
	 * Same value as STATUS_UNKNOWN, so the two cannot be told apart once stored as an int.
	 */
	public static final int STATUS_NONE = -1;
	public static final int STATUS_OK = 0;
	public static final int STATUS_STARTED = 1;

	/**
	 * Equal to STATUS_OK, and STATUS_CANCELLED below equals STATUS_RESTART.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_PROGRESS = 10;
	public static final int STATUS_CANCELLED = -2;
	public static final int STATUS_ABORTED = -3;

	public static final int ERROR_51 = -51;
	public static final int ERROR_55 = -55;
	public static final int ERROR_56 = -56;
	public static final int ERROR_57 = -57;
	public static final int ERROR_202 = -202;
	public static final int ERROR_203 = -203;
	public static final int ERROR_206 = -206;
	public static final int ERROR_207 = -207;
	public static final int ERROR_301 = -301;
	public static final int ERROR_302 = -302;
	public static final int ERROR_306 = -306;
	public static final int ERROR_307 = -307;
	public static final int ERROR_308 = -308;
	public static final int ERROR_309 = -309;
	public static final int ERROR_310 = -310;
	public static final int ERROR_311 = -311;
	public static final int ERROR_314 = -314;
	public static final int ERROR_330 = -330;
}
