package com.telsarix.v3mobilesecurity.applock;

/**
 * App-lock state shared across the process.
 */
public class AppLockState {

	/**
	 * This app's own package name, set when LockedAppList is first created. It stays null until
	 * then.
	 */
	public static String ownPackageName = null;
}
