/*
 * Stores and checks the PIN as a SHA-256 hex digest in private shared preferences, so the plain
 * PIN is not written there. savePincode hashes and writes it, hasPincode and matchesPincode read
 * the stored digest back, and isValidPincode applies the 4 to 16 character length rule and reports
 * an accepted length to analytics.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.security.MessageDigest;

import junit.framework.Assert;

public class PinCodeUtil {
	/**
	 * Used both as the preferences file name and as the key of the one stored value.
	 */
	private static final String PREFS_NAME = "pcs";
	private static final int MIN_LENGTH = 4;
	private static final int MAX_LENGTH = 16;
	
	public static boolean hasPincode(Context context) {
		Assert.assertNotNull(context);
		return loadStoredHash(context) != null;
	}
	
	public static boolean savePincode(Context context, String pincode) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(pincode);

		String storedHash = hashPincode(pincode);

		if (storedHash != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// commit writes synchronously and returns whether the write succeeded; when hashing
			// returned null the write is skipped and false is returned.
			return pref.edit().putString(PREFS_NAME, storedHash).commit();
		}

		return false;
	}
	
	public static boolean isValidPincode(String pincode) {
		Assert.assertNotNull(pincode);

		if (pincode.isEmpty()) {
			return false;
		}

		int length = pincode.length();

		if (length < MIN_LENGTH || length > MAX_LENGTH) {
			return false;
		}

		// Only accepted lengths reach this event, so each successful check sends one event with
		// the length as its value, for example "6" for a six-character PIN.
		AnalyticsReporter.sendEvent(
				"\ud540\ucf54\ub4dc", 
				"\ud540\ucf54\ub4dc\uc124\uc815", 
				"\ud540\ucf54\ub4dc \uc790\ub9ac \uc218", 
				Integer.toString(length));
		
		return true;
	}
	
	private static String loadStoredHash(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREFS_NAME, null);
	}
	
	private static String hashPincode(String pincode) {
		String hash = null;

		try {
			byte[] input = pincode.getBytes();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(input);
			byte[] digest = md.digest();
			
			StringBuffer hexString = new StringBuffer();
			for (int index = 0; index < digest.length; index++) {
				// Masking turns the signed byte into an int from 0 to 255, so byte -1 prints as
				// "ff"; the 32 digest bytes give 64 hex characters.
				hexString.append(String.format("%02x", 0xFF & digest[index]));
			}

			hash = hexString.toString();
		} catch (Exception exception) { }

		return hash;
	}
	
	public static boolean matchesPincode(Context context, String pincode) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(pincode);

		String saved = loadStoredHash(context);

		if (saved == null) {
			return false;
		}

		// If hashing failed, input is null and equals returns false, so the PIN does not match.
		String input = hashPincode(pincode);
		return saved.equals(input);
	}
}
