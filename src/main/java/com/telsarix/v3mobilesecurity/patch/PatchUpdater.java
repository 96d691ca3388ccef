package com.telsarix.v3mobilesecurity.patch;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.R;

/**
 * Shows the patch update prompt and reads the stored patch state. The static dialog keeps at most
 * one prompt open at a time.
 */
public class PatchUpdater {

	/**
	 * Non-null while a prompt is open. Each listener sets it back to null after its callback
	 * returns.
	 */
	static AlertDialog dialog = null;

	/**
	 * 패치 업데이트 메세지를 출력한다.
	 */
	public static void showUpdateDialog(Context context, ServerResponse resultInfo, String patch_url, final PatchCallback callback)
	{
		// A second call while a prompt is open does nothing, so each prompt ends in exactly one
		// callback.
		// A prompt whose window went away with its activity no longer counts as open.
		if(null != dialog && null != dialog.getWindow().getDecorView().getParent())
			return;
		
		AlertDialog.Builder builder = null;
		
		String sTitle = "";
		String sMessage = "";
		String sPositive = "";
		String sNegative = "";

		int iSkuId = 0;
		String szSkuId = resultInfo.getSkuId();
		// A null SKU id counts as 0. A non-numeric one throws NumberFormatException.
		if(null != szSkuId)
			iSkuId = Integer.valueOf(szSkuId);

		// SKU 0 labels the later button COM_BTN_LATER and any other SKU uses PATCH_POP_BTN01.
		// Title, message and update label are the same for both.
		switch(iSkuId)
		{
		case 0:
			sTitle = context.getResources().getString(R.string.PATCH_POP_TTL01);					//업데이트 팝업 타이틀
			sMessage = context.getResources().getString(R.string.PATCH_POP_DES01);
			sPositive = context.getResources().getString(R.string.COM_BTN_LATER);
			sNegative = context.getResources().getString(R.string.COM_BTN_UPDATE);
			break;
		default:
			sTitle = context.getResources().getString(R.string.PATCH_POP_TTL01);					//업데이트 팝업 타이틀
			sMessage = context.getResources().getString(R.string.PATCH_POP_DES01);
			sPositive = context.getResources().getString(R.string.PATCH_POP_BTN01);
			sNegative = context.getResources().getString(R.string.COM_BTN_UPDATE);
			break;
		}

		builder = new AlertDialog.Builder(context);
		// The sPositive label goes with PatchLaterListener and the sNegative label with
		// PatchUpdateListener.
		builder.setCancelable(true).setTitle(sTitle).setMessage(sMessage)
			.setNegativeButton(sPositive,
				new PatchLaterListener(callback, resultInfo) )
			.setPositiveButton(sNegative,
				new PatchUpdateListener(callback, resultInfo, patch_url) );

		dialog = builder.create();
		// Outside touches do not close the prompt. A cancel still reaches PatchCancelListener,
		// which clears the static field.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener( new PatchCancelListener(callback, resultInfo) );
		dialog.show();
	}


	/**
	 * 저장되어 있는 정보로 업데이트 메시지를 다시 출력한다.
	 */
    public static void showPatchPrompt(Context context, final PatchCallback callback)
    {
        PreferenceStore prefStore = new PreferenceStore(context);
        int patch_option = prefStore.getInt( "patch_option", 0 );
        // When nothing is stored, the result code is 52 and the URL is empty.
        int resultCode = prefStore.getInt( "lastresultauth", 52 );
        String patch_url = prefStore.getString( "patch_url", "" );

        ServerResponse patch_result = new ServerResponse();
        patch_result.setResultCode(resultCode+"");
        patch_result.setPatchOption(patch_option+"");
        patch_result.setPatchUrl(patch_url);

		showUpdateDialog(context, patch_result, patch_url, callback);
    }

	/**
	 * 패치 업데이트 버전 여부 체크하는 함수
	 */
	public static boolean isPatchAvailable(Context context)
	{
		PreferenceStore prefStore = new PreferenceStore(context);

		int patch_version = prefStore.getInt( "patch_version", 0);
		int patch_option = prefStore.getInt( "patch_option", 0 );

		int nVersionCode = PackageUtils.getVersionCode(context);

		// Needs both a newer stored version and option 1. With stored 120 and installed 115,
		// option 1 gives true and option 0 gives false.
		return patch_version > nVersionCode && 1 == patch_option;
	}

	/**
	 * 현재 앱 버전 여부 체크하는 함수
	 */
	public static boolean isAppVersionBelow(Context context, int currentVerions, int patchVersion)
	{
		return PackageUtils.getVersionCode(context) < currentVerions;
	}

	/**
	 * 현재 버전코드를 저장하는 함수
	 */
	public static void saveCurrentVersion(Context context)
	{
		PreferenceStore prefStore = new PreferenceStore(context);
		int version = prefStore.getInt("patch_current_version", 0);	// 현재 버전값
		int currentVersion = PackageUtils.getVersionCode(context);					// 실제 버전값

		// After an upgrade, say stored 110 and installed 115, the old patch version drops to 0.
		// isPatchAvailable then stays false until new patch data is saved.
		if(version < currentVersion)
		{
			// 버전정보가 낮으면 기존 패치 정보를 무시한다.
			prefStore.putInt("patch_version", 0);
		}

		// 현재 버전정보를 저장한다.
		prefStore.putInt("patch_current_version", currentVersion);
	}

}
