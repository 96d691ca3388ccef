/*
 * Collects the constants the anti-theft code shares: service types, settings indices, preference
 * key names, intent extras, request codes, result flags and the SMS command words. Also holds
 * small toast, text-fitting and device-admin helpers. The integers 0 to 11 double as
 * AntiTheftManager settings indices, so renumbering one changes which preference it reaches.
 * adminFlag is a mutable static shared across the process.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AntiTheftUtils {

	/**
	 * These values 0 to 11 serve both as ATServiceType extras and as settings indices. For
	 * example, SERVICE_TYPE_ONE (1) is the ATLockStateKey slot and SERVICE_TYPE_STATUS (8) is the
	 * ATServiceStatusKey slot.
	 */
	static public final int SERVICE_TYPE_SMS_RESULT = 0;
	static public final int SERVICE_TYPE_ONE = 1;
	static public final int COMMAND_QUERY_MEDIA = 2;
	static public final int COMMAND_ADMIN_CHECK = 3;
	static public final int COMMAND_SCHEDULED_SEND = 4;
	static public final int SERVICE_TYPE_SMS_SEND = 5;
	static public final int SERVICE_TYPE_LOCATE = 6;
	static public final int SERVICE_TYPE_START = 7;
	static public final int SERVICE_TYPE_STATUS = 8;
	static public final int SERVICE_TYPE_CHANGED_SIM = 9;
	static public final int SERVICE_TYPE_RING = 10;
	static public final int SERVICE_TYPE_SIM_REQUEST = 11;
	public static final String ACTION_LOCK = "com.telsarix.msecurity3.lock";
	public static final String KEY_LOCK_SERVICE_TEXT = "ATLockServiceText";
	public static final String KEY_LOCK_SERVICE_USER_TEXT = "ATLockServiceUserText";
	public static final String KEY_SERVICE_TYPE = "ATServiceType";
	public static final String KEY_LOCK_TYPE = "ATLockType";

	public static final String KEY_SET_PASSWORD_TYPE = "ATSetPasswordType";
	public static final int SET_PASSWORD_TYPE_FIRST = 1;
	public static final int SET_PASSWORD_TYPE_CHANGE = 2;
	public static final int SET_PASSWORD_TYPE_CONFIRM = 3;
	
	public static final String KEY_WIZARD_COMPLETE = "ATWizardCompleteKey";
	public static final String KEY_SMS_SEND_PINTENT = "AT_SmsSend_Pintent";
	/**
	 * Also used as settings index 3 (ATSmsSendTypeKey). SmsSentReceiver derives send modes 1 and 2
	 * by subtracting 2 and 1 from it.
	 */
	public static final int SMS_SEND_TYPE_DEFAULT = 3;
	
	public static final String KEY_MEDIA_SCAN = "ATMediaScan";
	public static final String KEY_MEDIA_SCAN_START = "ATMediaScanStart";

	public static final String EXTRA_SMS_NUMBER = "at_smsNumber";
	public static final String EXTRA_SMS_RESULT = "at_smsResult";

	// command result flag
	static public final int RESULT_FAILED = -2;
	/**
	 * Evaluates to -3, and RESULT_TIMEOUT to -4; every failure flag is below -1.
	 */
	static public final int RESULT_DENIED = RESULT_FAILED - 1;
	static public final int RESULT_TIMEOUT = RESULT_FAILED - 2;

	static public final int STATE_IDLE = 0;
	static public final int STATE_BUSY = 1;

	public static final int REQUEST_CODE_SMS = 22;
	/**
	 * Evaluates to 33.
	 */
	public static final int REQUEST_CODE_LOCATION = REQUEST_CODE_SMS + 11;

	/**
	 * Escaped because String.split takes a regex, where a bare | would match the empty string at
	 * every position.
	 */
	public static final String SEPARATOR_PIPE_REGEX = "\\|";
	public static final int ACTION_TYPE_NONE = 0;
	public static final int ACTION_TYPE_ONE = 1;
	public static final int ACTION_TYPE_TWO = 2;
	public static final int ACTION_TYPE_THREE = 3;	
	public static final int ACTION_TYPE_FOUR = 4;
	public static final int ACTION_TYPE_FIVE = 5;
	public static final int ACTION_TYPE_SIX = 6;	
	public static final int ACTION_TYPE_SEVEN = 7;
	public static final int ACTION_TYPE_EIGHT = 8;

	public static final int REQUEST_CODE_LOCK_SCREEN = 29;
	public static final int REQUEST_CODE_UNLOCK = 30;

	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;

	// SharedPreference
	public static final String KEY_FIRST_LAUNCHER = "ATFirstLauncher";
	/**
	 * AntiTheftManager spells these names out as literals, so a rename here must be mirrored
	 * there.
	 */
	public static final String KEY_PASSWORD = "ATPasswordKey";
	public static final String KEY_USER_MESSAGE = "ATUserMessageKey";
	public static final String KEY_LOCK_STATE = "ATLockStateKey";
	public static final String KEY_RECEIVED_NUMBER = "ATReceivedNumberKey";
	public static final String KEY_SMS_SEND_TYPE = "ATSmsSendTypeKey";
	public static final String KEY_SAVED_NUMBER = "ATSavedNumberKey";
	public static final String KEY_SIM_OPTION = "ATSimOptionKey";
	public static final String KEY_AIR_OPTION = "ATAirOptionKey";
	public static final String KEY_SIM_NUMBER = "ATSimNumberKey";
	public static final String KEY_SERVICE_STATUS = "ATServiceStatusKey";
	public static final String KEY_CHANGED_SIM = "ATChangedSimKey";
	public static final String KEY_RING = "ATRingKey";
	public static final String KEY_SIM_REQUESTED = "ATSimRequestedKey";

	/**
	 * CommandTask treats a command equal to COMMANDS[5] ("#help") as the help request without a
	 * PIN, so the order of this array matters.
	 */
	public static final String[] COMMANDS = { "#lock", "#remove", "#locate",
			"#wipe", "#ring", "#help" };
	
	public static boolean adminFlag = false;

	public static void showToast(Context context, String message) {

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void moveCursorToEnd(EditText editText) {

		// Places the caret after the last character, and only when there is text.
		int length = editText.length();

		if (length > 0)
			editText.setSelection(length);
	}

	/**
	 * Lowers the text size by 1 per pass until the measured message is narrower than the view,
	 * then sets the text. The view width is read once, before the loop.
	 */
	public static void fitTextToWidth(TextView targetView, String message) {
		float textSize = targetView.getTextSize();
		int viewWidth = targetView.getWidth();
		while (targetView.getPaint().measureText(message) >= viewWidth) {
			textSize -= 1.0f;
			targetView.setTextSize(textSize);
		}

		targetView.setText(message);
	}
	
	public static void setAdminFlag(boolean adminFlag) {
		AntiTheftUtils.adminFlag = adminFlag;
	}

	public static boolean getAdminFlag() {
		return adminFlag;
	}		

	public static boolean isDeviceAdminActive(Context context) {

		DevicePolicyManager policyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// Stays false both when the admin is inactive and when the check throws SecurityException.
		boolean isActive = false;

		try {

			isActive = policyManager.isAdminActive(new ComponentName(context,
					ATAdminReceiver.class));

		} catch (SecurityException e) {

		}

		return isActive;
	}

	/**
	 * Opens the system screen that asks the user to activate ATAdminReceiver as device admin. The
	 * outcome is not returned, so callers check isDeviceAdminActive afterwards.
	 */
	public static void requestDeviceAdmin(Context context) {

		ComponentName cn = new ComponentName(context, ATAdminReceiver.class);

		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);

		context.startActivity(intent);
	}

}
