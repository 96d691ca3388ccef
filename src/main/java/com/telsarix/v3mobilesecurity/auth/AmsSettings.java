/*
 * Reads one value from the ams.dsr INI settings file, but only after SecureFileLoader.verifyUpdate
 * accepts the file. A failed check or any exception while loading returns null; otherwise the
 * value comes from IniParser.get for the given section and key.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.AuthManager.SecureFileLoader;
import com.telsarix.mobilecommon.Util.ini.IniParser;

import java.io.InputStream;

public class AmsSettings {

	/**
	 * IAB_KEY is passed as the section name by GlobalIABActivity, with key "01".
	 */
	public static final String URL_KEY = "URL";
	public static final String IAB_KEY = "VMS_IAB";
	public static final String HELP_SERVER_KEY = "VMS_HELP_SERVER";
	public static final String AUTH_SERVER_KEY = "VMS_AUTH_SERVER";
	public static final String DST_SERVER_KEY = "VMS_DST_SERVER";

	public static String readSetting(Context context, String section, String key) {

		String value = null;
		IniParser amsReader = new IniParser();

		try {
			if ( !SecureFileLoader.verifyUpdate(context, null, "ams.dsr") ) {
				return value;
			}
			InputStream is = SecureFileLoader.openVerifiedStream(context, "ams.dsr");
			if ( null != is ) {
				amsReader.load(is);
				is.close();
			}
		} catch (Exception e) {
			return value;
		}

		value = amsReader.get(section, key);
		return value;
	}
}
