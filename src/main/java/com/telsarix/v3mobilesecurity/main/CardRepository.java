/*
 * Shared constants and static helpers for the main package: preference keys, result and status
 * codes, time spans, PendingIntent builders, a relative-time formatter, permission helpers,
 * purchase storage, a SIM check and an engine diagnostic dump. Nothing here holds instance state.
 * The non-final static fields, isTestMode and the millisecond spans, can be reassigned by any
 * caller, and the change is seen by every reader in the process. requestPermissions2 always casts
 * its Context to Activity, and hasSimCard does so on Android 6.0 and later, so those calls need an
 * Activity.
 */
package com.telsarix.v3mobilesecurity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.flashlight.FlashLightReceiver;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CardRepository {
	public static final String DEVICE_ADMIN_APK		= "devadminapk";
	public static final String PREF_GA				= "ga";

	//Inapp
	public static final String PREF_PURCHASE_TYPE 	= "purchase_type";
	/**
	 * Together with PREF_PURCHASE_TYPE, which holds the SKU string, this key and the next are
	 * written by savePurchaseInfo. Changing any key string leaves values saved earlier stranded
	 * under the old key.
	 */
	public static final String PREF_PURCHASE_TIME	= "purchase_time";
	public static final String PREF_PURCHASE_AUTO_RENEW	= "purchase_auto_renew";
	public static final String PREF_SKU_ID 			= "skuid";
	public static final String PREF_SKU_PRICE_YEARLY 	= "skuprice_y";
	public static final String PREF_SKU_PRICE_MICRO_YEARLY = "skupricemicro_y";
	public static final String PREF_SKU_PRICE_MONTHLY 	= "skuprice_m";
	public static final String PREF_SKU_PRICE_MICRO_MONTHLY = "skupricemicro_m";

	public static final String SUB_YEARLY 			= "sub_1y";
	public static final String SUB_MONTHLY			= "sub_1m";
	
	public static final String SKU_MONTHLY			= "telsarix_v3mobilesecurity_1m";
	public static final String SKU_YEARLY			= "telsarix_v3mobilesecurity_1y";
	public static final String SKU_JP_THREE_YEARS	= "telsarix_v3mobile3_jp_3y";

	/**
	 * These values overlap with the later RESULT_NONE, RESULT_EMPTY and RESULT_INVALID group:
	 * RESULT_FAILED and RESULT_NONE are both -1, and RESULT_OK and RESULT_EMPTY are both 0.
	 * Compare a result only against constants from its own group.
	 */
	public static final int RESULT_OK				= 0;
	public static final int RESULT_UPDATED			= 1;
	public static final int RESULT_FAILED			= -1;

	public static final int STATE_IDLE				= 0;
	public static final int STATE_RUNNING			= 1;

	public static final String UPDATE_TYPE			= "update";
	public static final String PATCH_TYPE			= "patch";
	public static final String ASSET_TYPE			= "asset";

	public static final String LICENSE_FILE_EN	= "License_en_us.txt";
	public static final String LICENSE_FILE_KO 	= "License_ko_kr.txt";
	public static final String BUILD_INFO_FILE		= "bldinfo.ini";

	public static final float DEFAULT_RATIO			= 0.8f;

	public static final int RESULT_NONE 			= -1;
	public static final int RESULT_EMPTY 			= 0;
	public static final int RESULT_INVALID 			= -2;

	public static final int DELAY_MS 				= 1000;
	public static final int INDEX_NONE 				= -1;

	public static final int TAB_FIRST				= 1;
	public static final int TAB_SECOND				= 2;
	public static final int TAB_THIRD				= 3;
	public static final int TAB_FOURTH				= 4;
	public static final int TAB_FIFTH				= 5;

	public static final String APK_MIME_TYPE		= "application/vnd.android.package-archive";
	public static final String FILE_SCHEME			= "file";
	public static final String PREF_FLOATING_HELP	= "floating_help";

	public static final int ICON_SIZE_PX			= 1200;
	public static final String VMS_DIR				= "/VMS";
	public static final String PREF_SUPPORT_CELLULAR= "pref_support_celular";

	public static final int PAGE_MAIN				= 0;
	public static final int PAGE_SCAN				= 1;
	public static final int PAGE_PRIVACY			= 2;
	public static final int PAGE_APPLOCK			= 3;
	public static final int PAGE_ANTITHEFT			= 4;
	public static final int PAGE_CALLBLOCK			= 5;
	public static final int PAGE_URLSCAN			= 6;

	public static final String AMS_DSR_FILE			= "ams.dsr";

	public static final String BUILD_TAG			= "Build";
	public static final String STATE_TAG			= "State";
	public static final String BUILD_NUMBER_TAG		= "BuildNumber";

	public static final String V3D_FILE				= "v3mobilep.v3d";

	/**
	 * CODE_SUCCESS is the only positive code and CODE_NONE is 0, while every failure is negative,
	 * so a test of code < 0 catches any error. CODE_FATAL sits far below the rest.
	 */
	public static final int CODE_SUCCESS			= 1;
	public static final int CODE_NONE				= 0;
	public static final int CODE_CANCELLED			= -1;
	public static final int CODE_NOT_FOUND			= -2;
	public static final int CODE_DENIED				= -3;
	public static final int CODE_TIMEOUT			= -4;
	public static final int CODE_IO_ERROR			= -5;
	public static final int CODE_PARSE_ERROR		= -6;
	public static final int CODE_NETWORK_ERROR		= -7;
	public static final int CODE_LICENSE_ERROR		= -8;
	public static final int CODE_ENGINE_ERROR		= -9;
	public static final int CODE_FATAL				= -1000;
	
	
	public static final int STATUS_SAFE 			= 0;
	public static final int STATUS_WARNING			= 1;
	public static final int STATUS_DANGER 			= 2;
	
	public static final String TEST_APK_PACKAGE		= "com.telsarix.test.apk";
	
	public static final String PREF_VERSION_CODE	= "versioncode";
    public static final String PREF_PRODUCT_INIT 	= "product_init";
    public static final String PREF_PRODUCT_DB_INIT	= "product_dbinit";
	public static final String PREF_PRODUCT_VERSION	= "productversion";
    public static final String PREF_LICENSE 		= "license";
    public static final String PREF_WIFI_ONLY 		= "wifionly";
    public static final String PREF_LAST_UPDATE 	= "lastupdate";
    public static final String PREF_LAST_SCAN 		= "lastscan";
    public static final String PREF_NEXT_UPDATE 	= "nextupdate";
    public static final String PREF_SMART_UPDATE 	= "smartupdate";
    public static final String PREF_SMART_UPDATE_TRY = "smartupdatetry";
    public static final String PREF_SMART_UPDATE_LIST = "smartupdatelist";
    public static final String PREF_RESERVE_UPDATE 	= "reserveupdate";
    public static final String PREF_RESERVE_UPDATE_DATE	= "reserveupdatedate";
    public static final String PREF_RESERVE_UPDATE_HOUR	= "reserveupdatehour";
    public static final String PREF_RESERVE_UPDATE_NEXT	= "reservupdatenext";
    public static final String PREF_SCAN_DETAIL 	= "scandetail";
    public static final String PREF_SCAN_PUA		= "scanpua";
    public static final String PREF_PREINSTALL_SCAN	= "preinstallscan";
    public static final String PREF_PREINSTALL_SCAN_INIT	= "preinstallscaninit";
    public static final String PREF_SCAN_CLOUD 		= "scancloud";
    public static final String PREF_DONT_CHECK_PREINSTALL = "dontcheckpreinst";
    public static final String PREF_GUIDE_WIZARD 	= "guidewizard";
    public static final String PREF_INIT_SCAN_COMPLETED = "initscancompleted";
    public static final String PREF_DOWNLOAD_SCAN	= "downloadscan";
    /**
     * A mutable process-wide flag; it starts false at each process start and is not persisted
     * here.
     */
    public static boolean isTestMode				= false;

    /**
     * These spans are non-final statics built from DateUtils constants. Reassigning one at run
     * time changes the behaviour of every reader, for example formatTimeAgo, which reads
     * ONE_DAY_MS.
     */
    public static long SHORT_DELAY_MS			= 10 * DateUtils.SECOND_IN_MILLIS;

	public static long ONE_MINUTE_MS			= DateUtils.MINUTE_IN_MILLIS;
    public static long ONE_HOUR_MS				= DateUtils.HOUR_IN_MILLIS;
    public static long EIGHT_HOURS_MS			= DateUtils.HOUR_IN_MILLIS * 8;
    public static long TWELVE_HOURS_MS			= DateUtils.HOUR_IN_MILLIS * 12;
    public static long ONE_DAY_MS				= DateUtils.DAY_IN_MILLIS;
    public static long ONE_WEEK_MS				= DateUtils.WEEK_IN_MILLIS;

    // Dashboard resync period, engine update schedule and reminder/check delays.
    public static long SYNC_DELAY_MS			= DateUtils.MINUTE_IN_MILLIS;
    public static long TRY_INTERVAL				= DateUtils.HOUR_IN_MILLIS;
    public static long UPDATE_INTERVAL			= DateUtils.DAY_IN_MILLIS;
    public static long LAST_UPDATE_INTERVAL		= DateUtils.DAY_IN_MILLIS;
    public static long NEXT_UPDATE_DELAY_MS		= DateUtils.DAY_IN_MILLIS;
    public static long DONT_CHECK_DELAY_MS		= DateUtils.DAY_IN_MILLIS;
    public static long REPEAT_INTERVAL_MS		= DateUtils.DAY_IN_MILLIS;
	
	public static final String[] REQUIRED_PERMISSIONS = new String[] {
		Manifest.permission.READ_SMS,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.READ_CONTACTS,
		Manifest.permission.CAMERA,
		Manifest.permission.WRITE_CALENDAR
	};

	//dip unit 을 디바이스 픽셀로 변환하기 위해
	public static int dpToPx(Context context, float dpHeight) {
		Resources r = context.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();

		// applyDimension scales by display density and the cast truncates toward zero. With
		// density 1.5, 10.5 dp gives 15.75 and returns 15.
		int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, dm);

		return pxValue;
	}

	/**
	 * Uses a fixed action, no extras and no NEW_TASK flag. Calls with the same request code
	 * therefore resolve to the same PendingIntent, and the flags decide whether it is reused or
	 * updated.
	 */
	public static PendingIntent createMainPendingIntent(Context context, int requestCode, int flags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(context, DummyMain.class));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
		
		return pendingIntent;
	}
	
	/**
	 * Sends an explicit broadcast to FlashLightReceiver. The action comes from the caller, so
	 * different actions give distinct PendingIntents even when they share a request code.
	 */
	public static PendingIntent createFlashLightPendingIntent(Context context, String action, int requestCode, int flags) {
		Intent intent = new Intent(action);
		intent.setComponent(new ComponentName(context, FlashLightReceiver.class));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
		
		return pendingIntent;
	}
	
	/**
	 * Unlike createMainPendingIntent, this adds FLAG_ACTIVITY_NEW_TASK so it can start the
	 * activity from a non-activity context. It also carries one int extra stored under keyName.
	 */
	public static PendingIntent createDummyMainPendingIntent(Context context, String keyName, int value, int requestCode, int flags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(context, DummyMain.class));
		// Replaces ACTION_MAIN with the current time and the extra, so each intent differs in its
		// action; PendingIntents with different extras then stay distinct even with the same request
		// code.
		intent.setAction(Long.toString(System.currentTimeMillis()) + keyName + value);
		intent.putExtra(keyName, value);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
		
		return pendingIntent;
	}
	
	/**
	 * Builds a diagnostic string in three parts: the lines of .su.down joined with no separator
	 * (or a not-found note), then " | " and a newline, then the ls -l output lines, also joined
	 * with no separator. V3MobileSecurityApp sends this text to Crashlytics when engine
	 * initialization fails.
	 */
	public static String dumpEngineStatus() {
		String result = "";
		
		File villain, villainDir;
		InputStream fin = null;
		BufferedReader br = null;
		String str = "";

		try {
			villain = new File("/data/data/com.telsarix.v3mobilesecurity/files/telsarix/engine/SUarez/.su.down");
			// A missing file is not an error. The else branch appends a fixed message and the dump
			// goes on to the directory listing.
			if(villain.exists()) {
				fin = new FileInputStream(villain);
				br = new BufferedReader(new InputStreamReader(fin));
				while((str = br.readLine()) != null) {
					result += str;
				}
				br.close();
				fin.close();
			}
			else {
				result += "su.down file not exist";
			}

			result += " | \n";
			
			villainDir = new File("/data/data/com.telsarix.v3mobilesecurity/files/telsarix/engine");
			// Runtime.exec splits this command on whitespace and runs it without a shell. Only
			// standard output is read, so error text from ls adds nothing to the result.
			Process proc = Runtime.getRuntime().exec("ls -l " + villainDir.toString());
			br = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			while((str = br.readLine()) != null) {
				result += str;
			}

			br.close();

		} catch(Exception ex) {
			// Any exception, including one from exec, ends the dump early. The text gathered so
			// far is still returned, and the open readers are closed with close errors ignored.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {

				}
			}
		}
		
		return result;
	}
	
	//<1분 -> 방금전
	//<1시간 -> n분 전
	//>1시간 -> n시간 전
	//>하루 -> 어제
	//2일 전~일주일 전 -> ~일전
	//그시간이상 -> 날짜와 시각
	public static String formatTimeAgo(long srcTime, Context context) {
		// A zero timestamp is treated as never set and yields "-".
		String result = "-";
		long gap = 0;
		
		if (srcTime != 0l) {
			//milseconds
			long dateTime = System.currentTimeMillis();
			gap = dateTime - srcTime;
			// A timestamp later than now is clamped to zero and reads as just now.
			if (gap < 0)
				gap = 0l;
			
			//Within 24 hours 
			if (gap < ONE_DAY_MS) {
				// gap10m * 6 is one hour. A gap of 150 minutes takes the hour branch and gives
				// 150/60 = 2 hours. A gap of 59 minutes 59 seconds still gives 59 minutes.
				long gap10m = DateUtils.MINUTE_IN_MILLIS * 10;
				
				//A minute 
				if (gap < DateUtils.MINUTE_IN_MILLIS) {
					result = context.getResources().getString(R.string.COM_JUST_NOW);
				} else if (gap < gap10m * 6) {
					result = Long.toString(gap / DateUtils.MINUTE_IN_MILLIS) + context.getResources().getString(R.string.COM_M_AGO);
				}
				else {
					result = Long.toString(gap / (gap10m * 6)) + context.getResources().getString(R.string.COM_H_AGO);
				}
			} else {
				int days = 0;
				
				// Counts whole elapsed days by repeated subtraction, the same as gap / ONE_DAY_MS.
				// 30 hours gives 1 (yesterday), 7 days 23 hours gives 7 (a days-ago string), and 8
				// days switches to the absolute date and time.
				while(gap >= ONE_DAY_MS) {
					gap -= ONE_DAY_MS;
					days++;
				}

				if (days == 1) {
					result = context.getResources().getString(R.string.COM_YESTERDAY);
				} else if (days <= 7) {
					result = days + context.getResources().getString(R.string.COM_D_AGO);
				} else {
					result = formatDateTime(context, srcTime);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Formats with the device locale and its 12/24-hour setting, showing time, year and a numeric
	 * date.
	 */
	public static String formatDateTime(Context context, long dateTime) {
		return DateUtils.formatDateTime(context, dateTime,
			DateUtils.FORMAT_SHOW_TIME |
			DateUtils.FORMAT_SHOW_YEAR |
			DateUtils.FORMAT_SHOW_DATE |
			DateUtils.FORMAT_NUMERIC_DATE
		);
	}
	
	public static ArrayList<String> getMissingPermissions(Context context) {
		PermissionRequester util = new PermissionRequester(context);
		return util.getMissingPermissions();
	}

	/**
	 * Copies the list into an array in the same order and requests those permissions; the result
	 * arrives in the activity's onRequestPermissionsResult with requestcode. The context must be
	 * an Activity. Activity.requestPermissions exists only from Android 6.0, and the annotation
	 * only quiets lint, so callers must check the SDK level first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void requestPermissions2(Context context, int requestcode, ArrayList<String> permissions2) {
		String[] permissions = new String[permissions2.size()];

		for (int i = 0; i < permissions2.size(); i++) {
			permissions[i] = permissions2.get(i);
		}

		((Activity) context).requestPermissions(permissions, requestcode);
	}
	
	/**
	 * Each call overwrites the previously stored SKU, purchase time and auto-renew flag.
	 */
	public static void savePurchaseInfo(Context context, Purchase purchase) {
		PreferenceStore pref = new PreferenceStore(context);
		pref.put(PREF_PURCHASE_TYPE, purchase.getSku());
		pref.put(PREF_PURCHASE_TIME, purchase.getPurchaseTime());
		pref.put(PREF_PURCHASE_AUTO_RENEW, purchase.isAutoRenewing());
	}

	/**
	 * On Android 6.0 and later, returns false without touching TelephonyManager when
	 * READ_PHONE_STATE is not granted.
	 */
	public static boolean hasSimCard(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (((Activity) context).checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		int simState = telephony.getSimState();
		String networkOperator = telephony.getNetworkOperator();

		// Needs both a SIM state other than absent and a non-empty network operator code. A SIM
		// that is inserted but not registered on a network, so its operator string is empty, still
		// gives false.
		boolean simReady = (simState != TelephonyManager.SIM_STATE_ABSENT) && (networkOperator != null && !networkOperator.isEmpty());

		return simReady;
	}

}
