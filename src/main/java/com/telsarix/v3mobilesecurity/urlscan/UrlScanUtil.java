/*
 * Gathers static helpers for URL scanning: client creation and device registration with the URL
 * check service, reporting and sorting of messages, browser discovery and selection through
 * PackageManager, the feature's dialogs, and counters kept in PreferenceStore. The browser lookups
 * share one shape, an ACTION_VIEW intent or filter with the DEFAULT and BROWSABLE categories and
 * an http scheme. findThirdPartyBrowser and BrowserPickListener both write the KEY_3RD_BROWSER
 * pair of keys, and registerDevice keeps KEY_DEVICE_HASH, which UrlCheckTask clears to force a new
 * registration. The dialog methods build their dialog, turn off closing by outside touch and show
 * it at once, so each needs a context able to host a dialog.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.EndeMgr.HashUtil;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.msgclient.UrlCheckClient;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.common.helper.ContextStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * URL 검사 기능과 관련한 유틸리티 메소드들을 제공한다.
 */
public class UrlScanUtil {
	/**
	 * Returns the service's report status, or -1 when the client or message is null or the report
	 * throws; the time is parsed before the try, so a non-numeric time string throws
	 * NumberFormatException to the caller.
	 */
	public static int reportMessage( UrlCheckClient client, AASMessage message )
	{
		int result = -1;
		if( client != null && message != null )
		{
			String url = message.getUrl();
			long time = Long.parseLong( message.getTime() );
			String packageName = message.getPackageName();

			try
			{
				result = client.report( url, time, packageName );
			}
			catch( Exception e )
			{
			}
		}

		return result;
	}

	public static ArrayList<AASMessage> sortMessages( ArrayList<AASMessage> messages )
	{
		// Collections.sort is stable, so the last sort sets the main key and the earlier ones
		// break ties: the result is by rank descending, then check result descending, then time
		// newest first. For example, two messages that both have rank 2 and result 9 stay in time
		// order after the later sorts. The list is sorted in place and the same instance is
		// returned.
		Collections.sort( messages, new MessageTimeComparator() );
		Collections.sort( messages, new MessageTypeComparator() );
		Collections.sort( messages, new MessageRankComparator() );
		return messages;
	}

	public static void openResultPage( Context context, AASMessage message )
	{
		// Only the message URL is passed to USResultActivity.
		Intent intent = new Intent( context, USResultActivity.class );
		intent.putExtra( "KEY_EXTRA_RESULT_URL", message.getUrl() );
		intent.addFlags( 268435456 );
		context.startActivity( intent );
	}

	public static void reportMessages( Context context, ArrayList<AASMessage> messages )
	{
		// A null context, a null list or an empty list does nothing, so no task is started for it.
		if( context != null && messages != null && !messages.isEmpty() )
		{
			( new ReportMessagesTask( context, messages ) ).execute( new Void[0] );
		}
	}

	public static void reportSingleMessage( Context context, AASMessage message )
	{
		// Wraps one message in a new list and hands it to reportMessages, so it goes through the
		// same task path.
		if( context != null && message != null )
		{
			ArrayList<AASMessage> messages = new ArrayList<>();
			messages.add( message );
			reportMessages( context, messages );
		}
	}

	/**
	 * Stops at the first message whose check result is 9; the list must be non-null, and an empty
	 * list gives false.
	 */
	public static boolean containsDangerous( ArrayList<AASMessage> messages )
	{
		boolean found = false;
		for( int index = 0; index < messages.size(); ++index )
		{
			if( 9 == messages.get( index ).getCheckResult() )
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Counts messages whose check result is 9, the value UrlCheckTask gives to a message it builds
	 * for verdict 1.
	 */
	public static int countDangerous( ArrayList<AASMessage> messages )
	{
		int count = 0;

		for( int index = 0; index < messages.size(); ++index )
		{
			if( 9 == messages.get( index ).getCheckResult() )
			{
				++count;
			}
		}

		return count;
	}

	private static final String packageScheme = "package";

	/**
	 * Registers without extra data, so a request is sent only when the stored device hash is
	 * missing or differs.
	 */
	public static int registerDevice(Context context, UrlCheckClient client) {
		return registerDevice(context, client, null);
	}

	/**
	 * Returns 0 when the device is already registered under the current hash or when registration
	 * gets status 200, and -1 when offline, on any other status, or on an exception.
	 */
	public static int registerDevice(Context context, UrlCheckClient client, String extra) {
		PreferenceStore pref = new PreferenceStore(context);

		String hash = pref.getString("KEY_DEVICE_HASH", null);

		String carrier = DeviceInfo.getNetworkOperatorName(context);
		if (carrier == null) {
			carrier = "";
		}

		String model = DeviceInfo.getDeviceModel(false);

		String osVersion = DeviceInfo.getOsVersion();

		String clientId = ContextStringHelper.getEmptyString(context);

		// The hash covers carrier, model, OS version and client id; a missing carrier is taken as
		// an empty string and so adds nothing to it.
		String curHash = HashUtil.sha1(carrier + model + osVersion + clientId);
		// 추가 정보가 있거나 기기 정보의 해시가 바뀐 경우에만 다시 등록한다.
		if (null != extra || (hash == null) || (!hash.equals(curHash))) {
			// Device info is saved before the connectivity check, so it is stored even when
			// registration then fails.
			saveDeviceInfo(context, model);

			if (!DeviceInfo.isNetworkConnected(context)) {
				return -1;
			}

			try {
				int status = client.registerDevice(carrier, model, osVersion, extra, clientId);

				if (200 == status) {
					hash = curHash;
					// The hash is stored only after a 200 response, so a failed attempt is tried
					// again on the next call.
					pref.putString("KEY_DEVICE_HASH", hash);
					return 0;
				} else if (404 == status) {
					return -1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				return -1;

			}
		} else {
			return 0;
		}
	}

	/**
	 * Builds a client identified by a SHA-1 of ANDROID_ID and this package name, with the WebView
	 * user agent; UrlCheckTask and ReportMessagesTask call it from onPreExecute, which runs on the
	 * main thread.
	 */
	public static UrlCheckClient createClient(Context context) {
		String deviceId = getHashedAndroidId(context);
		String userAgent = getUserAgent(context);

		UrlCheckClient client = new UrlCheckClient("10001",
				deviceId, context.getPackageName());

		client.setUserAgent(userAgent);

		return client;
	}

	/**
	 * Asks UrlCheckClient for the client id of the same fixed service code that createClient uses.
	 */
	public static String getClientId() {
		return UrlCheckClient.getClientId("10001");
	}

	/**
	 * Known browser packages in priority order; getBrowserActivities moves matches for these to
	 * the front of its result, in this order.
	 */
	public static final String[] browserPackages = { "com.android.browser",
			"com.android.chrome", "com.sec.android.app.sbrowser",
			"net.daum.android.daum", "com.nhn.android.search" };

	/**
	 * 선호하는 브라우저를 조사한다.
	 * @param prefBrowers 설치된 브라우저 패키지 이름의 집합
	 * @return 선호하는 브라우저의 패키지 이름, 선호하는 브라우저가 없는 경우 null
	 */
	private static String findPreferredBrowser(Context context,
			HashSet<String> prefBrowers) {
		// When UrlScanActivity is the preferred http handler for this app, this app's package is
		// returned without checking the others.
		if (isUrlScanPreferred(context)) {
			return context.getPackageName();
		} else {
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_BROWSABLE);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("http");

			List<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
			intentFilters.add(filter);
			List<ComponentName> topActivities = new ArrayList<ComponentName>();
			PackageManager manager = context.getPackageManager();

			// Each other package is asked for preferred activities that match the http filter, and
			// the first with any entry wins; HashSet order is unspecified, so when several
			// packages qualify, which one is returned is not defined. topActivities is not cleared
			// between packages, but the method returns as soon as it is non-empty.
			for (String curBrowser : prefBrowers) {
				if (!curBrowser.equals(context.getPackageName())) {
					manager.getPreferredActivities(intentFilters,
							topActivities, curBrowser);
					if (topActivities.size() > 0) {
						return curBrowser;
					}
				} else {
					continue;
				}
			}
		}

		return null;
	}

	/**
	 * Returns ACTION_VIEW http handlers with entries for browserPackages first, in that array's
	 * order, followed by the rest in query order; allByIntent false drops this app's own
	 * activities. For example, a query result X, B, A, where A and B are the first and second
	 * entries of browserPackages, becomes A, B, X.
	 */
	public static ArrayList<ActivityInfo> getBrowserActivities(
			Context context, boolean allByIntent) {
		ArrayList<ActivityInfo> candBrowsers = new ArrayList<ActivityInfo>();
		ArrayList<ActivityInfo> prefBrowsers = new ArrayList<ActivityInfo>();

		PackageManager manager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://www.telsarix.com"));

		int flag = 0;

		// From API 23 MATCH_ALL is passed so the platform does not filter the matches; earlier
		// levels use no flags.
		if (Build.VERSION.SDK_INT >= 23) {
			flag = PackageManager.MATCH_ALL;
		}

		List<ResolveInfo> acts = manager.queryIntentActivities(intent, flag);
		if (acts.size() > 0) {
			for (ResolveInfo act : acts) {
				String pkgName = act.activityInfo.applicationInfo.packageName;

				if (allByIntent) {
					candBrowsers.add(act.activityInfo);
				} else {
					if (!context.getPackageName().equals(pkgName)) {
						candBrowsers.add(act.activityInfo);
					}
				}
			}
		}

		for (String pkgName : browserPackages) {
			// Only the first activity of a listed package is moved; the break right after remove
			// ends the loop before it would iterate the modified list.
			for (ActivityInfo actInfo : candBrowsers) {
				String candPkgName = actInfo.applicationInfo.packageName;

				if (pkgName.equals(candPkgName)) {
					prefBrowsers.add(actInfo);
					candBrowsers.remove(actInfo);
					break;
				}
			}
		}

		if (candBrowsers.size() > 0) {
			prefBrowsers.addAll(candBrowsers);
		}

		return prefBrowsers;
	}

	/**
	 * 로그 수집에 대한 사용자 동의를 얻기 위한 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param messageId
	 *            로깅할 실체의 종류, SMS인 경우 52를 지정한다.
	 * @param onYes
	 *            대화 상자의 동의 버튼이 눌려졌을 경우 수행할 Listener
	 */
	public static void showLogDialog(final Context context, int messageId,
			final DialogInterface.OnClickListener onYes) {
		String msg = "";

		// Any id other than 52 falls back to the URL logging text.
		switch (messageId) {
		case 52:
			msg = context.getString(R.string.LOG_SMS_DES01);
			break;
		default:
			msg = context.getString(R.string.LOG_URL_DES01);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true).setMessage(msg)
				.setPositiveButton(context.getString(R.string.COM_BTN_YES),
						new DismissAfterClickListenerFive(onYes))
				.setNegativeButton(context.getString(R.string.COM_BTN_NO),
						new DismissOnlyClickListener());

		AlertDialog dialog = builder.create();

		// An outside touch does not close the dialog, but back still cancels it because it is
		// cancelable; only the positive button runs onYes.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 링크 알림 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param messageId
	 *            표시할 메시지의 종류
	 * @param onYes
	 *            대화 상자의 동의 버튼이 눌려졌을 경우 수행할 Listener
	 * @param onNo
	 *            대화 상자의 거부 버튼이 눌려졌을 경우 수행할 Listener
	 * @param onCancel
	 *            대화 상자가 취소되었을 경우 수행할 Listener, null이면 지정하지 않는다.
	 */
	public static void showLinkNotification(final Context context,
			int messageId, final DialogInterface.OnClickListener onYes,
			final DialogInterface.OnClickListener onNo, final DialogInterface.OnCancelListener onCancel) {
		String msg = "";

		// From API M the messageId is ignored and the text always uses DES03; below that, id 2
		// picks DES03 and any other id picks DES02.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			msg = context.getString(R.string.LINK_NOTI_DES01)
					+ "\n\n"
					+ context.getString(R.string.LINK_NOTI_DES03);
		} else {
			switch (messageId) {
			case 1:
				msg = context.getString(R.string.LINK_NOTI_DES01) + "\n\n"
						+ context.getString(R.string.LINK_NOTI_DES02);
				break;
			case 2:
				msg = context.getString(R.string.LINK_NOTI_DES01)
						+ "\n\n"
						+ context.getString(R.string.LINK_NOTI_DES03);
				break;
			default:
				msg = context.getString(R.string.LINK_NOTI_DES01) + "\n\n"
						+ context.getString(R.string.LINK_NOTI_DES02);
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true)
				.setTitle(R.string.COM_PRODUCT_NAME)
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.COM_BTN_YES),
						new DismissAfterClickListenerTwo(onYes))
				.setNegativeButton(context.getString(R.string.COM_BTN_NO),
						new DismissAfterClickListener(onNo));

		AlertDialog dialog = builder.create();

		// Without onCancel, a back press just cancels the dialog and neither button listener runs.
		if (null != onCancel) {
			dialog.setOnCancelListener(onCancel);
		}

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * URL 검사 설정을 안내하는 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param onYes
	 *            대화 상자의 설정 버튼이 눌려졌을 경우 수행할 Listener
	 */
	public static void showMainUrlDialog(Context context, DialogInterface.OnClickListener onYes) {
		String title = context.getString(R.string.URL_MAIN_TXT01);
		String msg = context.getString(R.string.SETT_LINK_DES01);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The positive button runs onYes and then dismisses the dialog.
		builder.setCancelable(true).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.SETT_LINK_BTN01,
						new DismissAfterClickListenerThree(onYes))
				.setNegativeButton(context.getString(R.string.COM_BTN_CANCEL),
						new DismissClickListener());

		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * 사용 가능한 브라우저 목록을 보여주는 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param listener
	 *            대화 상자가 닫혔을 경우 수행할 Listener
	 */
	public static void showBrowserChooser(Context context, ViewGroup parent,
			DialogInterface.OnDismissListener listener, String thirdpartyBrowserPackage) {
		// The dialog is created before the list is filled, because BrowserPickListener needs that
		// dialog so it can dismiss it after a pick.
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootLayout = inflater.inflate(R.layout.dialog_urlscan_browsable,
				parent, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true).setView(rootLayout);

		AlertDialog curDialog = builder.create();

		ArrayList<BrowserItem> items = new ArrayList<BrowserItem>();

		final ArrayList<ActivityInfo> list = getBrowserActivities(context,
				false);

		// Any package starting with "com.telsarix." is dropped here, while
		// getBrowserActivities(false) drops only this app itself.
		for (ActivityInfo activityInfo : list) {
			String pkgName = activityInfo.applicationInfo.packageName;

			if (pkgName.startsWith("com.telsarix.")) {
				continue;
			}

			String className = activityInfo.name;
			String appName = PackageUtils.getAppLabel(context, pkgName);
			ImageView image = PackageUtils.getAppIconView(context, pkgName);
			// Only the row whose package equals thirdpartyBrowserPackage starts checked; a null or
			// unmatched value leaves every row unchecked.
			boolean isChecked = activityInfo.applicationInfo.packageName
					.equals(thirdpartyBrowserPackage);

			BrowserItem item = new BrowserItem(pkgName, className,
					image.getDrawable(), appName, isChecked);
			items.add(item);
		}

		BrowserListAdapter adapter = new BrowserListAdapter(context,
				R.layout.item_urlscan_browsable, items);

		final ListView listView = (ListView) rootLayout
				.findViewById(R.id.list_dialog_urlscan_browsable);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new BrowserPickListener(items, adapter,
				context, curDialog));

		// The caller's listener runs on every dismissal, including the one BrowserPickListener
		// performs after it saves a pick.
		curDialog.setOnDismissListener(listener);

		curDialog.setCanceledOnTouchOutside(false);

		curDialog.show();
	}

	public static void openAppSettings(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		// Builds a package-scheme URI such as package:<name>, so the details screen opens for that
		// package.
		Uri uri = Uri.fromParts(packageScheme, packageName, null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * The counters below live in PreferenceStore; a missing key reads as 0, and each add or
	 * increment reads the value and writes back the sum.
	 */
	public static int getUrlSmishingCount(Context context) {
		return new PreferenceStore(context).getInt(
				"KEY_COUNT_URL_SMISHING", 0);
	}

	/**
	 * addUrlSmishingCount adds any amount, while incrementUrlSmishingCount adds 1 to the same key.
	 */
	public static void addUrlSmishingCount(Context context, int count) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_URL_SMISHING", 0);
		pref.putInt("KEY_COUNT_URL_SMISHING", curCount + count);
	}

	public static void addMsgSmishingCount(Context context, int count) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_MSG_SMISHING", 0);
		pref.putInt("KEY_COUNT_MSG_SMISHING", curCount + count);
	}

	/**
	 * URL 팝업 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param onOK
	 *            설정 버튼이 눌려졌을 경우 수행할 Listener
	 */
	public static void showUrlPopup(Context context, DialogInterface.OnClickListener onOK) {
		String title = context.getString(R.string.URL_POP_TTL01);
		String msg = context.getString(R.string.URL_POP_DES01);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Pressing cancel and cancelling with back both post the update-available notification,
		// since the negative button and the cancel listener both do so.
		builder.setCancelable(true).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.SETT_LINK_BTN01,
						new DismissAfterClickListenerFour(onOK))
				.setNegativeButton(context.getString(R.string.COM_BTN_CANCEL),
						new NotificationClearClickListener(context));

		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new NotificationClearCancelListener(context));

		dialog.show();
	}

	private static void saveDeviceInfo(Context context, String model) {
		// Stores 2 when the model contains any of four fixed model substrings and 1 otherwise;
		// registerDevice calls it on each re-registration attempt.
		int status = 1;

		if (model.contains("SHW-M110") || model.contains("SHW-M250")
				|| model.contains("SHV-E120") || model.contains("SHV-E160")) {
			status = 2;
		}

		new PreferenceStore(context).putInt("KEY_DEVICE_INFO", status);
	}

	public static boolean isSamsung() {
		// Compares Build.MANUFACTURER with a fixed name, ignoring case; findThirdPartyBrowser and
		// openBrowserSettings branch on the result.
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			return true;
		} else {
			return false;
		}
	}

	public static int getUrlTotalCount(Context context) {
		return new PreferenceStore(context).getInt("KEY_COUNT_URL_TOTAL", 0);
	}

	public static void incrementUrlSmishingCount(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_URL_SMISHING", 0);
		pref.putInt("KEY_COUNT_URL_SMISHING", curCount + 1);
	}

	public static void addMsgTotalCount(Context context, int count) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_MSG_TOTAL", 0);
		pref.putInt("KEY_COUNT_MSG_TOTAL", curCount + count);
	}

	/**
	 * URL 사용안함 확인을 위한 대화 상자를 표시한다.
	 * 
	 * @param context
	 *            대화 상자를 표시하기 위해 호출한 액티비티의 컨텍스트
	 * @param onYes
	 *            사용안함 버튼이 눌려졌을 경우 수행할 Listener
	 */
	public static void showUseNotDialog(Context context, DialogInterface.OnClickListener onYes) {
		String msg = context.getString(R.string.LINK_RESE_DES02);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only the positive button runs onYes; the cancel button and a back press just close the
		// dialog.
		builder.setCancelable(true).setMessage(msg)
				.setPositiveButton(context.getString(R.string.COM_BTN_USE_NOT),
						new DismissAfterClickListenerSix(onYes))
				.setNegativeButton(context.getString(R.string.COM_BTN_CANCEL),
						new DismissOnlyClickListenerTwo());

		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	public static void incrementUrlTotalCount(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_URL_TOTAL", 0);
		pref.putInt("KEY_COUNT_URL_TOTAL", curCount + 1);
	}

	public static int getMsgSmishingCount(Context context) {
		return new PreferenceStore(context).getInt(
				"KEY_COUNT_MSG_SMISHING", 0);
	}

	public static void incrementMsgSmishingCount(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_MSG_SMISHING", 0);
		pref.putInt("KEY_COUNT_MSG_SMISHING", curCount + 1);
	}

	public static int getMsgTotalCount(Context context) {
		return new PreferenceStore(context)
				.getInt("KEY_COUNT_MSG_TOTAL", 0);
	}

	public static void incrementMsgTotalCount(Context context) {
		PreferenceStore pref = new PreferenceStore(context);
		int curCount = pref.getInt("KEY_COUNT_MSG_TOTAL", 0);
		pref.putInt("KEY_COUNT_MSG_TOTAL", curCount + 1);
	}

	public static String getUserAgent(Context context) {
		String userAgent;

		try {
			// Reads the user agent from a throwaway WebView; if creating it throws, the http.agent
			// system property is returned instead, and that may be null.
			WebView webView = new WebView(context);
			userAgent = webView.getSettings().getUserAgentString();
		} catch (Exception e) {
			userAgent = System.getProperty("http.agent");
		}

		return userAgent;
	}

	public static void disableUrlScanActivity(Context context) {
		ComponentName cn = new ComponentName(context, UrlScanActivity.class);
		PackageManager manager = context.getPackageManager();
		// DONT_KILL_APP keeps the process running while the component state changes; a disabled
		// UrlScanActivity is left out of intent resolution.
		manager.setComponentEnabledSetting(cn,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void enableUrlScanActivity(Context context) {
		ComponentName cn = new ComponentName(context, UrlScanActivity.class);
		PackageManager manager = context.getPackageManager();
		manager.setComponentEnabledSetting(cn,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static boolean isUrlScanPreferred(Context context) {
		boolean preferred = false;

		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");

		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(filter);
		List<ComponentName> topActs = new ArrayList<ComponentName>();

		PackageManager manager = context.getPackageManager();
		// Lists the preferred activities this app registered for the http VIEW filter, and returns
		// true only if one of them is UrlScanActivity.
		manager.getPreferredActivities(filters, topActs,
				context.getPackageName());

		for (ComponentName cn : topActs) {
			if (cn.getClassName() != null) {
				if (cn.getClassName().equals(UrlScanActivity.class.getName())) {
					preferred = true;
					break;
				}
			}
		}

		return preferred;
	}

	public static String findDefaultBrowser(Context context) {
		// From API M only a single DEFAULT-matching http handler counts as the default; below it,
		// the preferred-activity lookup runs over every installed handler package, this app's
		// included.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return findSoleBrowser(context);
		} else {
			final ArrayList<ActivityInfo> browsers = getBrowserActivities(
					context, true);

			HashSet<String> packages = new HashSet<String>();
			for (ActivityInfo actInfo : browsers) {
				String pkgName = actInfo.applicationInfo.packageName;

				packages.add(pkgName);
			}
			return findPreferredBrowser(context, packages);
		}
	}

	public static int getBrowserStatus(Context context) {
		String myPackageName = context.getPackageName();
		String defaultBrowserPackageName = findDefaultBrowser(context);

		// Returns 0 when no default browser is found, 2 when the default is this app, and 1 when
		// it is another package.
		if (defaultBrowserPackageName == null) {

			return 0;
		} else if (defaultBrowserPackageName != null
				&& defaultBrowserPackageName.equals(myPackageName)) {

			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * 단독으로 선언되어 있는 브라우저 패키지를 반환한다.
	 * 브라우저가 없거나 둘 이상이면 null을 반환한다.
	 */
	public static String findSoleBrowser(Context context) {
		PackageManager manager = context.getPackageManager();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://www.telsarix.com"));

		List<ResolveInfo> acts = manager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		// A null, empty or multi-entry result gives null.
		if (acts != null && acts.size() == 1) {
			return acts.get(0).activityInfo.packageName;
		}

		return null;
	}

	/**
	 * 서드파티 웹 브라우저를 찾는다.
	 * <p>
	 * 저장된 패키지가 설치되어 있으면 그대로 반환한다. 그렇지 않으면 브라우저 목록에서 다음 중 처음 맞는 것을 찾아 저장한다.
	 * <ul>
	 * <li>삼성 단말이면 sbrowser 또는 browser를 포함하는 브라우저</li>
	 * <li>삼성 단말이 아니면 chrome 또는 browser를 포함하는 브라우저</li>
	 * </ul>
	 * 맞는 것이 없으면 목록의 첫번째 브라우저를 선택한다. 목록이 비어 있으면 크롬, 기본 브라우저 순으로 설치 여부를 확인한다.
	 * </p>
	 *
	 * @param context
	 * @return 서드파티 웹 브라우저 패키지명 또는 null
	 */
	public static String findThirdPartyBrowser(Context context) {
		PreferenceStore pref = new PreferenceStore(context);

		String searchedThirdPartyPkgName = pref.getString(
				"KEY_3RD_BROWSER_PKGNAME", null);
		String matchedThirdPartyPkgName = null;

		// The stored package is returned as is while it stays installed; a missing key or an
		// uninstalled package starts a new search, and its pick is written back.
		boolean searchPackage = null == searchedThirdPartyPkgName
				|| !PackageUtils.isAnyPackageInstalled(context,
				searchedThirdPartyPkgName);

		if (searchPackage) {
			ArrayList<ActivityInfo> thirdPartyBrowsers = getBrowserActivities(
					context, false);
			if (thirdPartyBrowsers.size() > 0) {
				for (ActivityInfo actInfo : thirdPartyBrowsers) {
					matchedThirdPartyPkgName = actInfo.applicationInfo.packageName;
					// The match runs per list entry, so the first entry that contains either
					// substring wins, and with the order from getBrowserActivities the entries for
					// browserPackages are tried first. On the branch for a matching manufacturer,
					// an earlier package that contains only the general substring wins over a
					// later one that has the specific substring.
					if (isSamsung()) {
						if (matchedThirdPartyPkgName.contains("sbrowser")) {
							pref.putString("KEY_3RD_BROWSER_PKGNAME",
									matchedThirdPartyPkgName);
							pref.putString("KEY_3RD_BROWSER_CLASSNAME",
									actInfo.name);
							return matchedThirdPartyPkgName;
						} else if (matchedThirdPartyPkgName.contains("browser")) {
							pref.putString("KEY_3RD_BROWSER_PKGNAME",
									matchedThirdPartyPkgName);
							pref.putString("KEY_3RD_BROWSER_CLASSNAME",
									actInfo.name);
							return matchedThirdPartyPkgName;
						}
					} else {
						if (matchedThirdPartyPkgName.contains("chrome")) {
							pref.putString("KEY_3RD_BROWSER_PKGNAME",
									matchedThirdPartyPkgName);
							pref.putString("KEY_3RD_BROWSER_CLASSNAME",
									actInfo.name);
							return matchedThirdPartyPkgName;
						} else if (matchedThirdPartyPkgName.contains("browser")) {
							pref.putString("KEY_3RD_BROWSER_PKGNAME",
									matchedThirdPartyPkgName);
							pref.putString("KEY_3RD_BROWSER_CLASSNAME",
									actInfo.name);
							return matchedThirdPartyPkgName;
						}
					}
				}
				// No entry matched a substring, so the first browser in priority order is stored
				// and returned.
				matchedThirdPartyPkgName = thirdPartyBrowsers.get(0).applicationInfo.packageName;
				pref.putString("KEY_3RD_BROWSER_PKGNAME",
						matchedThirdPartyPkgName);
				pref.putString("KEY_3RD_BROWSER_CLASSNAME",
						thirdPartyBrowsers.get(0).name);
				return matchedThirdPartyPkgName;
			} else {
				// 실행 가능한 브라우저가 없는 경우, 크롬이 설치되어 있으면 크롬을 사용한다.
				if (PackageUtils.isAnyPackageInstalled(context,
						"com.android.chrome")) {
					// Each fallback stores a fixed activity class along with the package, since no
					// ActivityInfo is available on this path.
					pref.putString("KEY_3RD_BROWSER_PKGNAME",
							"com.android.chrome");
					pref.putString("KEY_3RD_BROWSER_CLASSNAME",
							"com.google.android.apps.chrome.Main");
					return "com.android.chrome";
					// 기본 브라우저가 설치되어 있는 경우
				} else if (PackageUtils.isAnyPackageInstalled(context,
						"com.android.browser")) {
					pref.putString("KEY_3RD_BROWSER_PKGNAME",
							"com.android.browser");
					pref.putString("KEY_3RD_BROWSER_CLASSNAME",
							"com.android.browser.BrowserActivity");
					return "com.android.browser";
				}
				// 크롬, 기본 브라우저가 모두 없는 경우
				return null;
			}
		}

		return searchedThirdPartyPkgName;
	}

	public static void openBrowserSettings(Context context) {
		// The manufacturer check picks the general settings screen; other devices open the
		// application settings list.
		if (isSamsung()) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			context.startActivity(new Intent(
					Settings.ACTION_APPLICATION_SETTINGS));
		}
	}

	public static void clearPreferredBrowser(Context context) {
		// Clears every preferred activity this app has set, not only browser ones; from API M any
		// exception is swallowed, while below it exceptions reach the caller.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			PackageManager manager = context.getPackageManager();
			manager.clearPackagePreferredActivities(context.getPackageName());
		} else {
			try {
				PackageManager manager = context.getPackageManager();
				manager.clearPackagePreferredActivities(context.getPackageName());
			} catch (Exception e) {
				// 예외는 무시한다.
			}
		}
	}

	private static String getHashedAndroidId(Context context) {
		// Only the SHA-1 of ANDROID_ID leaves this method, and createClient sends it as the device
		// id.
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		return HashUtil.sha1(deviceId);
	}

}
