/*
 * Checks and requests Android runtime permissions for one activity, using numbered groups. Each
 * group number selects a row of permissionGroups, a row of permissionIcons and a message.
 * showPermissionDialog prompts for a group's still-missing permissions. Its button listener either
 * asks the system or, if the group was asked before and the system would no longer show a
 * rationale, opens the app's settings page. Preference flags record past requests, one per
 * permission name and one per group. Results come back through handleRequestResult, and cancelling
 * either dialog reports the group to the registered PermissionCallback.
 */
package com.telsarix.v3mobilesecurity.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;

import java.util.ArrayList;

/**
 * Android 6.0이상의 디바이스에서 퍼미션을 요청하는 클래스. 권한요청 다이얼로그를 표시하거나 설정화면으로 이동하는 기능도 포함한다.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequester {

	/**
	 * Group numbers index the rows of permissionGroups and permissionIcons and pick the case in
	 * getPermissionMessage, so each must stay within 0 to 9 and match the row order.
	 */
	public static final int GROUP_STORAGE = 0;
	public static final int GROUP_CAMERA = 1;
	public static final int GROUP_STORAGE_CAMERA = 2;
	public static final int GROUP_SMS = 3;
	public static final int GROUP_LOCATION_SMS_PHONE = 4;
	public static final int GROUP_PHONE_CONTACTS = 5;
	public static final int GROUP_STORAGE_PHONE = 6;
	public static final int GROUP_CONTACTS = 7;
	public static final int GROUP_STORAGE_ALT = 8;
	public static final int GROUP_STORAGE_ALT_2 = 9;
	
	/**
	 * These codes are passed to requestPermissions and return with the result; mapRequestCode
	 * turns four of them into group numbers.
	 */
	public static final int REQUEST_CODE_STORAGE = 5001;
	public static final int REQUEST_CODE_2 = 5002;
	public static final int REQUEST_CODE_CAMERA = 5003;
	public static final int REQUEST_CODE_SMS = 5004;
	public static final int REQUEST_CODE_5 = 5005;
	public static final int REQUEST_CODE_6 = 5006;
	public static final int REQUEST_CODE_7 = 5007;
	public static final int REQUEST_CODE_8 = 5008;
	public static final int REQUEST_CODE_9 = 5009;
	public static final int REQUEST_CODE_LOCATION = 5010;

	/**
	 * Return values of handleRequestResult.
	 */
	public static int RESULT_NEVER_ASK = -2;
	public static int RESULT_DENIED = -1;
	public static int RESULT_GRANTED = 0;

	/**
	 * Read by both cancel listeners; while it is null, cancelling a dialog notifies nobody.
	 */
	PermissionCallback callback = null;
	
	/**
	 * The open request dialog, which RequestButtonListener dismisses on click; showSettingsGuide
	 * keeps its own local dialog and leaves this field alone.
	 */
	Dialog dialog = null;
	Activity activity = null;

	public PermissionRequester(Context context)
	{
		// The context must be an Activity, because rationale checks, requestPermissions and
		// startActivity are called on it; any other context makes this cast throw
		// ClassCastException.
		activity = (Activity)context;
	}
	
	/**
	 * 권한요청 결과를 처리한다.
	 */
	public int handleRequestResult(String[] permissions, int[] grantResults)
	{
		// Starts true, so an empty grantResults array yields RESULT_GRANTED.
		boolean bGranted = true;
		for(int i=0; i<grantResults.length; i++)
		{
			// 요청받은 권한들이 부여됐는지 확인한다.
			if(PackageManager.PERMISSION_GRANTED == grantResults[i])
			{
				bGranted = bGranted & true;
			}
			else 
			{
				// 권한이 부여되지 않았을 경우, 두번다시보지 않기를 체크하고 부여거부를 했는지 여부를 체크한다.
				bGranted = bGranted & false;
				// The first denied permission whose rationale the system would not show stops the
				// loop with RESULT_NEVER_ASK, after its name is logged; later entries are not
				// checked. Example: results [GRANTED, DENIED], where the second still shows a
				// rationale, return RESULT_DENIED.
				if(!activity.shouldShowRequestPermissionRationale(permissions[i]))
				{
					AnalyticsReporter.sendEvent("퍼미션", "퍼미션설정", "사용자가 거절한 퍼미션", permissions[i]);
					return RESULT_NEVER_ASK;
				}
			}
		}
		
		return bGranted ? RESULT_GRANTED : RESULT_DENIED;
	}

	private String[] allPermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, 
			Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR };
	
	/**
	 * 부여되지 않은 모든 권한을 반환한다.
	 */
	public ArrayList<String> getMissingPermissions()
	{
		ArrayList<String> missingPermissions = new ArrayList<String>();
		for(int i=0; i<allPermissions.length; i++)
		{
			if(allPermissions[i].length() == 0)
				continue;
			
			if(activity.checkSelfPermission(allPermissions[i]) != PackageManager.PERMISSION_GRANTED)
				missingPermissions.add(allPermissions[i]);
		}

		return missingPermissions;
	}

	/**
	 * 권한을 요청하기 위한 다이얼로그를 표시한다.
	 */
	public void showPermissionDialog(final int permissionGroup, final int requestCode)
	{
		// 부여되지 않은 권한들을 담아둔다.
		ArrayList<String> deniedPermissions = getDeniedPermissions(permissionGroup);
		// The array keeps the order of getDeniedPermissions and is what the system request
		// receives; the list goes to the listener for the rationale check.
		String[] permissions = new String[deniedPermissions.size()];
		int idx = 0;
		for(String permission : deniedPermissions)
		{
			permissions[idx++] = permission;
		}
		
		// When every permission in the group is already granted, nothing is shown and no callback
		// fires.
		if(deniedPermissions.size() == 0)
			return;

		// Only one request dialog is tracked, so a previous one is dismissed before the field is
		// replaced.
		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}

		// 퍼미션 요청 다이얼로그를 출력한다.

		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.dialog_request_permission);

		TextView permission_msg = (TextView) dialog.findViewById(R.id.permission_txt);
		String message = getPermissionMessage(permissionGroup);
		permission_msg.setText(message);

		// Icons fill the image views in order, so no row of permissionIcons may have more than six
		// entries, the length of permissionViews. A group number outside 0 to 9 has already thrown
		// in getDeniedPermissions.
		for(int i=0; i<permissionIcons[permissionGroup].length; i++)
		{
			ImageView iconview = (ImageView) dialog.findViewById(permissionViews[i]);
			iconview.setImageDrawable(activity.getDrawable(permissionIcons[permissionGroup][i]));
			iconview.setVisibility(View.VISIBLE);
		}

		Button btnOK = (Button) dialog.findViewById(R.id.requestBtn);

		btnOK.setText(activity.getResources().getText(R.string.DMOS_SYST_SETT_BTN01));
		
		btnOK.setOnClickListener( new RequestButtonListener(this, permissionGroup, deniedPermissions, permissions, requestCode ) );
		Window wnd = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.dimAmount = 0.6f;
		// Plain assignment replaces all other window flags with dim-behind alone; with dimAmount
		// 0.6 the screen behind the translucent dialog is darkened.
		wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wnd.setAttributes(wl);
		// The request button dismisses the dialog rather than cancelling it, so only a back press
		// or other cancel reaches this listener.
		dialog.setOnCancelListener(new RequestCancelListener(this, permissionGroup));

		dialog.show();	
	}

	/**
	 * 콜백 클래스를 등록한다.
	 */
	public void setCallback(PermissionCallback cb)	{ callback = cb; }

	/**
	 * 권한요청 설명을 보여주지 않는 권한이 있는지 여부를 반환한다.
	 */
	public boolean shouldShowRationale(ArrayList<String> permissions)
	{
		// Returns true as soon as any listed permission would get no system rationale. It returns
		// false for an empty list or when every permission would still get one.
		for(String permission : permissions)
		{
			if(activity.shouldShowRequestPermissionRationale(permission) == false)
				return true;
		}

		return false;
	}

	/**
	 * 퍼미션그룹의 모든 권한들을 반환한다.
	 */
	public String[] getPermissionGroup(int permissionGroup)
	{
		return permissionGroups[permissionGroup];
	}

	/**
	 * 퍼미션 설정화면이동
	 */
	public void openAppSettings()
	{

		// 시스템설정에 대한 플로팅튜토리얼을 출력하도록 한다.
		Intent service = new Intent(activity, FloatingHelpService.class);
		// The help service is started first, with two extras, and then the app's details page in
		// system settings opens through a package URI built from this app's package name.
		service.putExtra("floatinghelptype", 8);
		service.putExtra("floatinghelppkg", "com.android.settings");
		activity.startService(service);

		Uri packageUri = Uri.parse("package:" + activity.getPackageName());
		Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		activity.startActivity(appSettings);
		
	}
	
	/**
	 * 퍼미션을 요청하였다고 저장하는 함수.
	 */
	public void markPermissionRequested(int permissionGroup)
	{
		// Flags are keyed by the bare permission name, so marking one group also marks every group
		// that shares a permission. Only permissions still denied are marked, and a flag that is
		// already true stays as it is.
		boolean bReqeusted = false;
		
		// 부여되지 않은 권한들을 담아둔다.
		ArrayList<String> deniedPermissions = getDeniedPermissions(permissionGroup);
		PreferenceStore pref = new PreferenceStore(activity);
		for(String denied : deniedPermissions)
		{
			bReqeusted = pref.getBoolean(denied, false);
			if(false == bReqeusted)
				pref.putBoolean(denied, true);
		}
	}
	
	/**
	 * 퍼미션을 요청하였는지 여부를 확인하는 함수.
	 */
	public boolean wasRequested(int permissionGroup)
	{
		// 부여되지 않은 권한들을 담아둔다.
		ArrayList<String> deniedPermissions = getDeniedPermissions(permissionGroup);
		// Returns true if any still-denied permission of the group has its flag, even one set
		// through another group; a fully granted group returns false.
		PreferenceStore pref = new PreferenceStore(activity);
		for(String denied : deniedPermissions)
		{
			if(true == pref.getBoolean(denied, false))
			{
				return true;
			}
		}
		
		return false;
	}
	
	// 퍼미션그룹을 요청하였다고 저장한다.
	public void saveRequestedFlag(int permissionGroup)
	{
		// The per-group key, for example "permission_4" for group 4, is separate from the
		// per-permission flags; RequestButtonListener takes the settings path only when both kinds
		// are set.
		PreferenceStore pref = new PreferenceStore(activity);
		pref.putBoolean("permission_"+permissionGroup, true);
	}
	
	public boolean isRequestFlagSaved(int permissionGroup)
	{
		PreferenceStore pref = new PreferenceStore(activity);
		return pref.getBoolean("permission_"+permissionGroup, false);
	}
	
	/**
	 * 퍼미션그룹에 부여되지 않은 권한들을 담아둔다.
	 */
	public ArrayList<String> getDeniedPermissions(int permissionGroup)
	{
		// Keeps the group's row order, so permissions missing from group 4 come out location first
		// and contacts last.
		ArrayList<String> deniedPermissions = new ArrayList<String>();
		for(int i=0; i<permissionGroups[permissionGroup].length; i++)
		{
			if(activity.checkSelfPermission(permissionGroups[permissionGroup][i]) != PackageManager.PERMISSION_GRANTED)
				deniedPermissions.add(permissionGroups[permissionGroup][i]);
		}

		return deniedPermissions;
	}
	
	/**
	 * Shows a guide dialog whose button opens system settings and then dismisses it; cancelling
	 * the dialog reports the group in the same way as the request dialog.
	 */
	public void showSettingsGuide(int permissionGroup)
	{
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.dialog_warnning_permission);


		((TextView)dialog.findViewById(R.id.dialog_title)).setText(R.string.DMOS_SYST_ALLO_TTL01);
		((TextView)dialog.findViewById(R.id.dialog_content)).setText(R.string.DMOS_SYST_ALLO_DES01);


		((Button)dialog.findViewById(R.id.settingBtn)).setText(R.string.DMOS_SYST_ALLO_BTN01);

		((Button)dialog.findViewById(R.id.settingBtn)).setOnClickListener(new SettingsButtonListener(this, dialog));

		Window wnd = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.dimAmount = 0.6f;
		wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wnd.setAttributes(wl);
		dialog.setOnCancelListener(new SettingsCancelListener(this, permissionGroup));

		dialog.show();
	}

	/**
	 * Rows match permissionGroups by group number; each row's length, not its permission count,
	 * decides how many icons appear.
	 */
	private int[][] permissionIcons = new int[][] {
		{ R.drawable.icon_permission_storage },
		{ R.drawable.icon_permission_camera },
		{ R.drawable.icon_permission_storage, R.drawable.icon_permission_camera },
		{ R.drawable.icon_permission_sms },
		{ R.drawable.icon_permission_location, R.drawable.icon_permission_sms, R.drawable.icon_permission_phone, R.drawable.icon_permission_camera,
		R.drawable.icon_permission_calendar, R.drawable.icon_permission_contacts },
		{ R.drawable.icon_permission_phone, R.drawable.icon_permission_contacts, R.drawable.icon_permission_phone, R.drawable.icon_permission_phone },
		{ R.drawable.icon_permission_storage, R.drawable.icon_permission_phone },
		{ R.drawable.icon_permission_contacts },
		{ R.drawable.icon_permission_camera },
		{ R.drawable.icon_permission_storage }
	};

	private int[] permissionViews = new int[] { R.id.permission01, R.id.permission02, R.id.permission03, R.id.permission04, R.id.permission05, R.id.permission06 };

	/**
	 * Each row lists the permissions for the group with that number, and its order sets the order
	 * of getDeniedPermissions and of the system request.
	 */
	private String[][] permissionGroups = new String[][] {
		{ Manifest.permission.READ_EXTERNAL_STORAGE },
		{ Manifest.permission.CAMERA },
		{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE },
		{ Manifest.permission.READ_SMS },
		{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CONTACTS },
		{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS },
		{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE },
		{ Manifest.permission.READ_CONTACTS},
		{ Manifest.permission.CAMERA },
		{ Manifest.permission.READ_EXTERNAL_STORAGE }
	};

	/**
	 * Builds the dialog text for a group. Several groups join resource strings with ", " and fill
	 * the two placeholders of one shared template, while others use a fixed string. A type outside
	 * 0 to 9 reaches the default and returns an empty string.
	 */
	public String getPermissionMessage(int type)
	{
		Resources res = activity.getResources();
		String sMessage = "";

		String [] subject = null;

		String function = "";
		String requiredPermissions ="";

		switch(type)
		{
			case GROUP_CAMERA:
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						res.getString(R.string.HIDE_DMOS_SETT_TXT01), res.getString(R.string.HIDE_DMOS_SETT_TXT04) );
				break;

			case GROUP_LOCATION_SMS_PHONE:
				subject = new String[] { res.getString( R.string.HIDE_DMOS_SETT_TXT09 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT10 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT06 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT04 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT11 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT07 ) };
				requiredPermissions = TextUtils.join(", ", subject);
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						res.getString(R.string.HIDE_DMOS_SETT_TXT08), requiredPermissions );
				break;

			case GROUP_PHONE_CONTACTS:
				subject = new String[] { res.getString( R.string.HIDE_DMOS_SETT_TXT06 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT07 ) };
				requiredPermissions = TextUtils.join(", ", subject);
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						res.getString(R.string.HIDE_DMOS_SETT_TXT05), requiredPermissions );
				break;

			case GROUP_SMS:
				sMessage = res.getString(R.string.SMS_DMOS_SETT_DES01);
				break;

			case GROUP_STORAGE_CAMERA:
				subject = new String[] { res.getString( R.string.HIDE_DMOS_SETT_TXT03 ),
						res.getString( R.string.HIDE_DMOS_SETT_TXT04 ) };
				requiredPermissions = TextUtils.join(", ", subject);
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						res.getString(R.string.HIDE_DMOS_SETT_TXT02), requiredPermissions );
				break;

			case GROUP_STORAGE:
				subject = new String[] { res.getString( R.string.QUIC_ACTI_BTN01 ),
						res.getString( R.string.QUIC_ACTI_BTN02 ),
						res.getString( R.string.HIDE_DMOS_SETT_TXT02 ) 	};
				function = TextUtils.join(", ", subject);
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						function,
						res.getString(R.string.HIDE_DMOS_SETT_TXT03)  );
				break;

			case GROUP_STORAGE_PHONE:
				sMessage = res.getString(R.string.DMOS_SYST_SETT_DES03);
				break;

			// Group 9 produces the same text as group 0.
			case GROUP_STORAGE_ALT_2:
				subject = new String[] { res.getString( R.string.QUIC_ACTI_BTN01 ),
										 res.getString( R.string.QUIC_ACTI_BTN02 ),
										 res.getString( R.string.HIDE_DMOS_SETT_TXT02 ) 	};
				function = TextUtils.join(", ", subject);
				sMessage = String.format(res.getString(R.string.HIDE_DMOS_SETT_DES01),
						function,
						res.getString(R.string.HIDE_DMOS_SETT_TXT03)  );
				break;

			case GROUP_STORAGE_ALT:
				sMessage = res.getString(R.string.PERM_POPU_DES01);
				break;

			case GROUP_CONTACTS:
				sMessage = res.getString(R.string.PREM_DMOS_SETT_DES01);
				break;

			default:
				break;
		}
		return sMessage;
	}	


	/**
	 * 요청 코드값을 퍼미션그룹 코드로 매칭한다.
	 */
	public int mapRequestCode(int mainActivityCode)
	{
		// Codes with no case, such as REQUEST_CODE_2 or REQUEST_CODE_9, fall back to
		// GROUP_STORAGE. Example: REQUEST_CODE_LOCATION, 5010, returns 9.
		int code = GROUP_STORAGE;

		switch(mainActivityCode)
		{
			case REQUEST_CODE_STORAGE:
				code = GROUP_CAMERA;
				break;
			case REQUEST_CODE_CAMERA:
				code = GROUP_STORAGE_CAMERA;
				break;
			case REQUEST_CODE_SMS:
				code = GROUP_SMS;
				break;
			case REQUEST_CODE_LOCATION:
				code = GROUP_STORAGE_ALT_2;
				break;
		}

		return code;
	}

}
