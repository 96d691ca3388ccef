/*
 * Decides whether the device has a secure lock screen. On Android M and later it asks
 * KeyguardManager directly. On older releases it reflectively calls isSecure on the internal
 * LockPatternUtils class. If that reflection fails, it falls back to the lock pattern setting and
 * then to a non-empty password key file under the data directory.
 */
package com.telsarix.v3mobilesecurity.security;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import junit.framework.Assert;

public class LockScreenUtil {
	private static final String PASSWORD_DIR = "/system/";
	private static final String PASSWORD_FILE = "password.key";
	private static final String PASSWORD_PATH = Environment.getDataDirectory().getAbsolutePath() + PASSWORD_DIR;

	private static boolean hasPasswordFile() {
		File f = new File(LockScreenUtil.PASSWORD_PATH + LockScreenUtil.PASSWORD_FILE);
		// An existing but empty file counts as no password.
		return (f.exists() && f.length() > 0L);
	}

	@SuppressLint("NewApi")
	public static boolean isDeviceSecure2(Context context) {
		Assert.assertNotNull(context);

		boolean bEmptyPwd = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			KeyguardManager loc_km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			return loc_km.isDeviceSecure();
		}
		else {
			try {
				Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
				Constructor<?> constructor = lockPatternUtilsClass.getConstructor(Context.class);
				Object locPatternUtils = constructor.newInstance(context);
				Method locPatternUtilsSecureMethod = lockPatternUtilsClass.getMethod("isSecure");

				// The reflected result is converted to a string and parsed, so only the text
				// "true" yields true; a null result gives false.
				bEmptyPwd = Boolean.valueOf(String.valueOf(locPatternUtilsSecureMethod.invoke(locPatternUtils)));
			}
			catch (Exception e) {
				// The fallbacks run in order and stop at the first hit: the lock pattern setting,
				// then the password file.
				bEmptyPwd = false;

				if (isAutoLockEnabled(context)) {
					bEmptyPwd = true;
				}
				else if (hasPasswordFile()) {
					bEmptyPwd = true;
				}
			}
		}

		return bEmptyPwd;
	}

	private static boolean isAutoLockEnabled(Context context) {
		// getInt throws when the setting is absent; that failure, and any other, reports false.
		try {
			return (Settings.Secure.getInt(context.getContentResolver(),
				Settings.Secure.LOCK_PATTERN_ENABLED) == 1);
		}
		catch (Exception ex) {}
		return false;
	}
}
