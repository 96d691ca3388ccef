/*
 * Holds shared integer codes, preference keys, intent extra keys, preset browser identifiers and
 * help-page addresses for the URL-scan feature. Of these, the two URL-scan activities read
 * PREF_URL_SCAN, PREF_3RD_BROWSER_CLASSNAME and the two help URLs. PREF_URL_SCAN acts as the
 * on/off switch: the setup screen writes it, and it is read before any link is checked.
 */
package com.telsarix.v3mobilesecurity.urlscan;

public class UrlScanConstants {
	/**
	 * RESULT_SAFE and RESULT_CLEAN share the value 1. A comparison against either one matches
	 * both, and the two cannot label separate cases in one switch.
	 */
	public static final int RESULT_SAFE = 1;
	public static final int RESULT_CLEAN = 1;
	public static final int RESULT_MALICIOUS = 2;
	public static final int RESULT_SUSPICIOUS = 3;
	public static final int RESULT_UNKNOWN = 4;
	public static final int RESULT_ERROR = 5;
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_HIGH = 3;
	public static final int LEVEL_CRITICAL = 4;
	public static final int LEVEL_SEVERE = 5;
	public static final int LEVEL_EXTREME = 6;
	public static final int LEVEL_MAXIMUM = 7;
	public static final int MODE_OFF = 1;
	public static final int MODE_ON = 2;
	public static final int TYPE_URL = 1;
	public static final int TYPE_MESSAGE = 2;
	/**
	 * preferences
	 */
	public static final String PREF_LICENSE_AGREE = "KEY_LICENSE_AGREE";
	public static final String PREF_RTIME_SCAN = "KEY_RTIME_SCAN";
	/**
	 * Boolean key with three users. UrlScanSettingActivity stores true when the user leaves the
	 * completion page. UrlScanActivity stores false after request 4 returns a non-cancel result.
	 * UrlScanActivity.onCreate reads it, defaulting to false, to choose between the retry dialog
	 * and checking the link.
	 */
	public static final String PREF_URL_SCAN = "KEY_URL_SCAN";
	public static final String PREF_SAFE_NOTIFICATION = "KEY_SAFE_NOTIFICATION";

	public static final String PREF_3RD_BROWSER_PKGNAME = "KEY_3RD_BROWSER_PKGNAME";
	/**
	 * When this key holds no value, UrlScanActivity.openUrlInBrowser falls back to the browser
	 * package's launcher intent instead of an explicit component.
	 */
	public static final String PREF_3RD_BROWSER_CLASSNAME = "KEY_3RD_BROWSER_CLASSNAME";

	public static final String PREF_DEVICE_HASH = "KEY_DEVICE_HASH";
	public static final String PREF_DEVICE_INFO = "KEY_DEVICE_INFO";
	public static final String PREF_PERMANENT_ERROR = "KEY_PERMANENT_ERROR";

	public static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
	public static final int STEP_FIVE = 5;
	public static final int STEP_SIX = 6;
	public static final int STEP_SEVEN = 7;
	public static final int STEP_EIGHT = 8;
	public static final int STEP_NINE = 9;
	public static final int SETTING_ON = 1;
	public static final int SETTING_OFF = 2;
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	/**
	 * statistic preferences
	 */
	public static final String PREF_MATCH_CONTENT = "KEY_MATCH_CONTENT";
	public static final String PREF_USCHECK_DATE = "KEY_USCHECK_DATE";
	public static final String PREF_COUNT_URL_SMISHING = "KEY_COUNT_URL_SMISHING";
	public static final String PREF_COUNT_URL_TOTAL = "KEY_COUNT_URL_TOTAL";
	public static final String PREF_COUNT_MSG_SMISHING = "KEY_COUNT_MSG_SMISHING";
	public static final String PREF_COUNT_MSG_TOTAL = "KEY_COUNT_MSG_TOTAL";
	/**
	 * advertisement preferences
	 */
	public static final String PREF_ADVERTISEMENT_AGREEMENT = "KEY_ADVERTISEMENT_AGREEMENT";
	public static final String PREF_ADVERTISEMENT_AGREEMENT_DATE = "KEY_ADVERTISEMENT_AGREEMENT_DATE";
	public static final String TRUE_VALUE = "1";
	public static final String FALSE_VALUE = "0";
	public static final int ROLE_PRIMARY = 1;
	public static final int ROLE_SECONDARY = 2;
	/**
	 * preset browsers and activity
	 */
	public static final String STOCK_BROWSER_PACKAGE = "com.android.browser";
	public static final String STOCK_BROWSER_ACTIVITY = "com.android.browser.BrowserActivity";
	public static final String CHROME_PACKAGE = "com.android.chrome";
	public static final String CHROME_ACTIVITY = "com.google.android.apps.chrome.Main";
	public static final int PAGE_FIRST = 0;
	public static final int PAGE_SECOND = 1;
	public static final int PAGE_THIRD = 2;
	/**
	 * url to open online help
	 */
	public static final String HELP_URL_KO = "http://help.vendor.example/mobile/global/ko_kr/linkcheck.html";
	public static final String HELP_URL_EN = "http://help.vendor.example/mobile/global/en_us/linkcheck.html";
	public static final int ERROR_NONE = -1;
	/**
	 * STEP_ONE to STEP_FOUR continue with STEP_FIVE to STEP_NINE declared earlier, giving one run
	 * of values from 1 to 9.
	 */
	public static final int STEP_ONE = 1;
	public static final int STEP_TWO = 2;
	public static final int STEP_THREE = 3;
	public static final int STEP_FOUR = 4;
	/**
	 * CODE_NONE and ERROR_NONE both use -1, while CODE_SUCCESS is 0, so success and "none" stay
	 * distinct.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_NONE = -1;
	public static final String PRODUCT_CODE = "10001";
	public static final String MODEL_SHW_M250 = "SHW-M250";
	public static final String MODEL_SHW_M110 = "SHW-M110";
	public static final String MODEL_SHV_E160 = "SHV-E160";
	public static final String MODEL_SHV_E120 = "SHV-E120";
	public static final int FLAG_ENABLED = 1;
	public static final int DELAY_MS = 300;
	public static final int FLAG_DISABLED = 0;
	public static final int MAX_RETRY_COUNT = 7;
	public static final String EXTRA_LOG_TYPE = "KEY_EXTRA_LOG_TYPE";
	public static final String EXTRA_ALARM_REG_TYPE = "KEY_EXTRA_ALARM_REG_TYPE";
	public static final String EXTRA_REGEX_MATCH = "KEY_EXTRA_REGEX_MATCH";
	public static final String EXTRA_REGEX_VERSION = "KEY_EXTRA_REGEX_VERSION";
	public static final String RS_RETRY_MESSAGE = "KEY_RS_RETRY_MESSAGE";
	public static final String EXTRA_MS_ACTIVITY_ALIVE = "KEY_EXTRA_MS_ACTIVITY_ALIVE";
	public static final String EXTRA_MS_COMMAND_TYPE = "KEY_EXTRA_MS_COMMAND_TYPE";
	public static final String EXTRA_MS_RESULT_TYPE = "KEY_EXTRA_MS_RESULT_TYPE";
	public static final String EXTRA_MS_LIMIT_DAY = "KEY_EXTRA_MS_LIMIT_DAY";
	public static final String EXTRA_MS_RETRY_TYPE = "KEY_EXTRA_MS_RETRY_TYPE";
	public static final String EXTRA_RESULT_URL = "KEY_EXTRA_RESULT_URL";
	public static final String EXTRA_DOWNLOAD_TEST_CALLER = "KEY_EXTRA_DOWNLOAD_TEST_CALLER";
	public static final String EXTRA_DOWNLOAD_TEST_MESSAGE = "KEY_EXTRA_DOWNLOAD_TEST_MESSAGE";
	public static final String EXTRA_DOWNLOAD_TEST_POPUP = "KEY_EXTRA_DOWNLOAD_TEST_POPUP";
}
