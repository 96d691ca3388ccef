/*
 * Static helpers that build explicit Intents for the app's screens and start them from the calling
 * Activity. Most methods cast the given Context to Activity, so any other Context type throws
 * ClassCastException; launchBoostAutoRun and launchClean call startActivity on the Context
 * directly. Screens whose outcome matters are started with startActivityForResult and a fixed
 * request code, which the caller's onActivityResult uses to tell which screen returned. The rest
 * use plain startActivity. Extras carry small int or boolean options to the target screen under
 * fixed string keys.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobilesecurity.antitheft.ATWizardActivity;
import com.telsarix.v3mobilesecurity.antivirus.PreInstallScanSettingActivity;
import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.auth.PremiumInfoActivity;
import com.telsarix.v3mobilesecurity.boostplus.BoostMainActivity;
import com.telsarix.v3mobilesecurity.guidewizard.EulaSupportActivity;
import com.telsarix.v3mobilesecurity.guidewizard.GWizardActivity;
import com.telsarix.v3mobilesecurity.guidewizard.PermissionSettingActivity;
import com.telsarix.v3mobilesecurity.personaladviser.CategoryListActivity;
import com.telsarix.v3mobilesecurity.privacycleaner.CleanActivity;
import com.telsarix.v3mobilesecurity.setting.HelpActivity;
import com.telsarix.v3mobilesecurity.smartupdate.UpdateActivity;
import com.telsarix.v3mobilesecurity.smartupdate.UpdatePopupActivity;
import com.telsarix.v3mobilesecurity.urlscan.USMainActivity;

public class ActivityLauncher {
    /**
     * EULA 동의 화면을 시작한다.
     */
    public static void launchEulaSupport(Context context) {
        Intent i = new Intent(context, EulaSupportActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen in this task forward instead
        // of stacking a second copy. The scan, guide wizard and permission setting helpers set the
        // same flag.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivityForResult(i, 0);
    }

    /**
     * 프리미엄 다이얼로그를 시작한다.
     */
    public static void launchPremiumDialog(Context context, int premiumType) {
        Intent intent = new Intent(context, PremiumDialog.class);
        // MenuNavigator passes 1 for app lock, 2 for privacy cleaner, 3 for private gallery and 5
        // for its MENU_APP_LOCK item. Request code 4 is shared with launchNamedPremiumDialog, so a
        // result handler cannot tell the two apart by code alone.
        intent.putExtra("premiumType", premiumType);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    /**
     * 프리미엄 다이얼로그를 시작한다.
     */
    public static void launchNamedPremiumDialog(Context context, int premiumType, String premiumName) {
        Intent intent = new Intent(context, PremiumDialog.class);
        intent.putExtra("premiumType", premiumType);
        // Same screen and request code as launchPremiumDialog, with an extra name string added
        // under premiumName.
        intent.putExtra("premiumName", premiumName);
        ((Activity) context).startActivityForResult(intent, 4);
    }


    /**
     * 업데이트를 시작한다.
     */
    public static void launchUpdate(Context context) {
        // Request code 5. Each helper that expects a result uses its own code, except the two
        // premium dialog helpers, which share 4.
        Intent intent = new Intent(context, UpdateActivity.class);
        ((Activity) context).startActivityForResult(intent, 5);
    }

    /**
     * 검사를 시작한다.
     */
    public static void launchScanActivity(Context context, int scantype) {
        MainActivity.requestDisableUi();
        Intent i = new Intent(context, ScanActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // MenuNavigator passes SCAN_TYPE_GUARD from the scan menu and SCAN_TYPE_DEVICE from the
        // scan-permission menu.
        i.putExtra("scantype", scantype);
        ((Activity) context).startActivityForResult(i, 3);
    }

    /**
     * 파일 삭제 오류 다이얼로그를 시작한다.
     */
    public static void launchFileDeleteError(Context context) {
        // Started without a request code, so no result comes back to the caller. launchLog,
        // launchWifiOnlyNotice, launchUrlScan, launchAntiTheftWizard, launchHelp and the boost and
        // clean helpers behave the same way.
        Intent fdintent = new Intent(context, FileDeleteErrDialog.class);

        ((Activity) context).startActivity(fdintent);
    }

    /**
     * 로그 화면을 시작한다.
     */
    public static void launchLog(Context context, int logmode) {
        Intent logintent = new Intent(context, LogActivity.class);
        logintent.putExtra("logmode", logmode);
        ((Activity) context).startActivity(logintent);
    }

    /**
     * 가이드 위자드를 시작한다.
     */
    public static void launchGuideWizard(Context context) {
        Intent intent = new Intent(context, GWizardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * 업데이트 팝업을 시작한다.
     */
    public static void launchUpdatePopup(Context context, int updatetype) {
        Intent updateintent = new Intent(context, UpdatePopupActivity.class);
        // The popup reads its type under the key updatepop, not updatetype. Request code 8 marks
        // its result.
        updateintent.putExtra("updatepop", updatetype);
        ((Activity) context).startActivityForResult(updateintent, 8);
    }

    /**
     * 권한 설정 가이드를 시작한다.
     */
    public static void launchPermissionSetting(Context context) {
        Intent permissionsetintent = new Intent(context, PermissionSettingActivity.class);
        permissionsetintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivityForResult(permissionsetintent, 10);
    }

    /**
     * WiFi 전용 정책에 대한 notice를 시작한다.
     */
    public static void launchWifiOnlyNotice(Context context, int onlytype) {
        Intent intent = new Intent(context, ActivityWifiOnlyNoti.class);
        // MenuNavigator passes 0 for the call block menu and 1 for anti-theft when its isNoMobile
        // argument is true.
        intent.putExtra("wifionlyextra", onlytype);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 프리미엄 정보를 시작한다.
     */
    public static void launchPremiumInfo(Context context) {
        Intent intent = new Intent(context, PremiumInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, 11);
    }

    /**
     * URL 검사를 시작한다.
     */
    public static void launchUrlScan(Context context) {
        Intent intent = new Intent(context, USMainActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 도난 방지 위자드를 시작한다.
     */
    public static void launchAntiTheftWizard(Context context) {
        Intent i = new Intent(context, ATWizardActivity.class);
        // The wizard always receives ATWizardActivity.MODE_LAST under extra_config, so every
        // launch from here opens it in that mode.
        i.putExtra("extra_config", ATWizardActivity.MODE_LAST);
        ((Activity) context).startActivity(i);
    }

    /**
     * 설치 전 검사 설정을 시작한다.
     */
    public static void launchPreInstallScanSetting(Context context) {
        Intent intent = new Intent(context, PreInstallScanSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * 카테고리 목록을 시작한다.
     */
    public static void launchCategoryList(Context context) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    public static void launchHelp(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public static void launchBoost(Context context) {
        Intent intent = new Intent(context, BoostMainActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public static void launchBoostAutoRun(Context context) {
        Intent intent = new Intent(context, BoostMainActivity.class);
        // Same screen as launchBoost. The boostautorun flag set to true is the only difference,
        // and no Activity cast is made, so any Context type is accepted.
        intent.putExtra("boostautorun", true);
        context.startActivity(intent);
    }

    public static void launchClean(Context context) {
        context.startActivity(new Intent(context, CleanActivity.class));
    }
}
