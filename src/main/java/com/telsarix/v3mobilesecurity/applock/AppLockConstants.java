/*
 * Gathers constants: app package name strings, preference key names, integer codes from 0 down to
 * -6, and one mutable static query string.
 */
package com.telsarix.v3mobilesecurity.applock;

public class AppLockConstants {

	/**
	 * Static and non-final, so one value is shared by every reader in the process. It starts
	 * empty, and any class can overwrite it.
	 */
	public static String currentQuery = "";
	
	//package names
	public static final String PHOTOS_PACKAGE = "com.google.android.apps.photos";
	public static final String PLUS_PACKAGE = "com.google.android.apps.plus";
	public static final String DOWNLOADS_UI_PACKAGE = "com.android.providers.downloads.ui";
	public static final String DOCUMENTS_UI_PACKAGE = "com.android.documentsui";
	public static final String FELICA_MAIN_PACKAGE = "com.felicanetworks.mfm.main";
	public static final String FELICA_PACKAGE = "com.felicanetworks.mfm";
	
	public static final String CALL_LOG_PACKAGE     = "com.sec.android.createcalllog";
	public static final String CONTACTS_PACKAGE       = "com.android.contacts";

	public static final String VENDING_PACKAGE ="com.android.vending";
	
	public static final String PREF_LOCKED_COUNT = "prefer_locked_cnt";
	public static final String APP_LOCK_LIST_KEY = "applocklist";
	public static final String APP_LOCK_KEY = "applock";
	
	public static final int CODE_ZERO = 0;
	public static final int CODE_MINUS_ONE = -1;
	public static final int CODE_MINUS_TWO = -2;
	public static final int CODE_MINUS_THREE = -3;
	public static final int CODE_MINUS_FOUR = -4;
	public static final int CODE_MINUS_FIVE = -5;
	public static final int CODE_MINUS_SIX = -6;
	
}
