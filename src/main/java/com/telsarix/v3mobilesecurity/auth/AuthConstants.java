/*
 * Holds the constants shared by the auth code: query parameter prefixes, preference keys, result
 * and day thresholds, auth type numbers and product codes. Each PARAM_ prefix already ends in '=',
 * so a request builder appends the value right after it and then PARAM_SEPARATOR, giving pieces
 * such as "pkg=<package>&". The preference keys link writers to readers. AuthManager and AuthDates
 * store the server result, the dates and a timestamp. AuthScheduler reads them back to decide
 * whether to query again and when to alert.
 */
package com.telsarix.v3mobilesecurity.auth;

public class AuthConstants {

	/**
	 * 요청 Parameter Key
	 */
	public static final String PARAM_EMAIL		= "email=";
	public static final String PARAM_GENDER 	= "gender=";
	public static final String PARAM_AGE 		= "age=";
	public static final String PARAM_AGREEMENT 	= "agreement=";
	public static final String PARAM_IN_APP_ID 	= "inappid=";
	public static final String PARAM_IN_APP_TOKEN = "inapptoken=";
	public static final String PARAM_IN_APP_ORDER = "inapporder=";
	public static final String PARAM_PDATE 		= "pdate=";
	/**
	 * AuthServerRequest and InAppAuthRequest append this after every pair, including the last, so
	 * their parameter strings end with '&'.
	 */
	public static final String PARAM_SEPARATOR 	= "&";

	public static final String CODE_82 = "82";

	public static final String CODE_81	= "81";
	public static final String CODE_81A = "81A";
	/**
	 * Passed with each server address lookup made through AmsSettings.readSetting in the two
	 * request builders of this package.
	 */
	public static final String CODE_01 	= "01";

	/**
	 * Prefs KEY
	 */
	public static final String PREF_SERVER_DATE_KEY = "preference_serverdate";
	/**
	 * The server date and the expiry date are kept as strings, which AuthDates parses with the
	 * pattern yyyyMMdd when it counts the days left.
	 */
	public static final String PREF_EXPIRED_DATE_KEY = "preference_expireddate";
	public static final String PREF_TRIAL_DUE_DATE_KEY = "preference_trial_duedate";
	public static final String PREF_PREMIUM_TYPE_KEY = "preference_premium_type";
	/**
	 * 고객 지원 Web URL
	 */
	public static final String CUSTOMER_URL = "http://www.vendor.example/customer";
	/**
	 * Prefs KEY
	 */
	public static final String PREF_LAST_RESULT_AUTH_KEY = "lastresultauth";
	/**
	 * Together with the result key above, this holds the System.currentTimeMillis() of the last
	 * stored result. Both are written only for codes 52, 62, 70 and 71. AuthScheduler does not
	 * query the server again while less than six hours have passed since then.
	 */
	public static final String PREF_LAST_TIME_AUTH_KEY = "lasttimeauth";
	public static final String PREF_INSTALLED_TIME_KEY = "preference_installed_time";
	/**
	 * Boolean flag that lets AuthScheduler show each expiry notification only once. It is set to
	 * true after a notification and cleared on the other days.
	 */
	public static final String PREF_AUTH_ALERT_STATUS_KEY = "auth_alert_status";

	public static final String  AUTH_COMMAND_KEY= "AUTH_COMMAND";
	
	public static final int     FLAG_ENABLED				= 1;

	public static final String  FLAG_OFF_VALUE	= "0";
	public static final String  FLAG_ON_VALUE	= "1";

	/**
	 * 일반 쿼리
	 */
	public static final int     DEFAULT_MODE	= 0;

	public static final String PREF_AUTH_ADS_STATE_KEY = "auth_ads_state";
	public static final String PREF_AUTH_ADS_SPOT_STATE_KEY = "auth_ads_spot_state";

	public static final String PREF_PATCH_VERSION_KEY = "patch_version";
	public static final String PREF_PATCH_OPTION_KEY = "patch_option";
	public static final String PREF_PATCH_URL_KEY = "patch_url";
	public static final String PREF_PATCH_CURRENT_VERSION_KEY = "patch_current_version";
	/**
	 * 서비스 종료 URL 저장 키
	 */
	public static final String PREF_END_OF_SERVICE_URL_KEY = "endofservice_url";

	public static final int VALUE_MINUS_ONE = -1;

	/**
	 * 만료까지 남은 일 수
	 */
	public static final int DAYS_LEFT_15 = 15;
	public static final int DAYS_LEFT_10 = 10;
	/**
	 * AuthScheduler alerts at 1, 4, 7 and 15 days left, and it schedules its daily alarm once
	 * fewer than 15 days remain.
	 */
	public static final int DAYS_LEFT_7 = 7;
	public static final int DAYS_LEFT_4 = 4;
	public static final int DAYS_LEFT_1 = 1;

	/**
	 * 인증 요청 종류
	 */
	public static final int AUTH_TYPE_0 = 0;
	/**
	 * The auth type picks the request. 0 and 1 build AuthRequest, 2 to 4 build
	 * InAppAuthRequest, 30 builds AuthServerRequest, and any other value builds no request.
	 */
	public static final int AUTH_TYPE_1 = 1;
	public static final int AUTH_TYPE_2 = 2;
	public static final int AUTH_TYPE_3 = 3;
	public static final int AUTH_TYPE_4 = 4;
	/**
	 * This is the starting auth type of every AuthManager. startAuthWithoutRecord leaves the type
	 * as it is, so on a fresh manager it runs this server query.
	 */
	public static final int AUTH_TYPE_30 = 30;

	public static final int VALUE_100 = 100;
	public static final int VALUE_101 = 101;
	public static final int VALUE_1000 = 1000;

	/**
	 * 제품 코드
	 */
	public static final String HEX_CODE_01 = "0x01";
	public static final String HEX_CODE_03 = "0x03";
	public static final String HEX_CODE_04 = "0x04";
	/**
	 * File Name
	 */
	public static final String DSR_FILE_NAME = "ams.dsr";

	/**
	 * 요청 Parameter Key
	 */
	public static final String PARAM_FORMAL = "formal=";
	public static final String PARAM_PKG = "pkg=";
	/**
	 * Unlike the other keys, this one already carries its value, so nothing is appended to it.
	 */
	public static final String PARAM_ENGVER = "engver=3";
	public static final String PARAM_PHONE = "phone=";
	public static final String PARAM_CHANNEL_NAME = "chnname=";
	public static final String PARAM_NAME = "name=";

}
