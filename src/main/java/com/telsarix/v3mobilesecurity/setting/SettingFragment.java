/*
 * Shows the settings screen and applies each change as soon as it is clicked. bindPreferences
 * routes clicks on each bound entry to onPreferenceClick. That method sends checkboxes to
 * handlePreferenceChange and handles PIN lock, about, feedback mail and uninstall itself.
 * refreshWarningState runs on each resume and from the PIN-dialog callbacks; it sets two flags
 * that onPrepareOptionsMenu reads to style or drop the mugshot toolbar item. onCreate must run
 * first, because it sets activity and packagePrefix, and the helper listeners call back into
 * activity, pinManager, refreshWarningState and uninstallApp.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antitheft.ATAdminReceiver;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.ActivityLauncher;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;
import com.telsarix.v3mobilesecurity.pincode.PincodeDialog;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.PGFileUtils;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager2;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Starts as the URI scheme alone; buildUninstallUri appends the package name during onCreate,
     * and uninstallApp parses the result as the target.
     */
    private String packagePrefix = "package:";

    /**
     * Host activity, cast once in onCreate; the handlers and IconDisableListener use it as context
     * and as the toolbar owner.
     */
    SettingPreferenceActivity activity = null;
    /**
     * Kept so syncPreinstallScanCheck can redraw the rows after changing a checkbox.
     */
    private ListView listView = null;

    /**
     * Null until the first refreshWarningState, then replaced on every refresh and read by
     * MugshotPinCallback.
     */
    PincodeMugshotStore pinManager = null;
    /**
     * hasWarning selects the warning icon; mugshotEnabled decides whether the mugshot item stays
     * in the menu.
     */
    private boolean hasWarning = false;
    private boolean mugshotEnabled = false;

    /**
     * The prefix is a format string whose three placeholders get app version, device model and OS
     * version in that order. Any exception keeps the values read so far. If the PreferenceStore
     * cannot be built, all three stay "". If only the OS lookup throws, the model is kept and the
     * other two stay "".
     */
    private String buildProductInfo(String prefix) {
        String appVersion = "";
        String deviceModel = "";
        String osVersion = "";
        try {
            PreferenceStore pref = new PreferenceStore(activity);

            deviceModel = DeviceInfo.getDeviceModel(false);
            osVersion = DeviceInfo.getOsVersion();
            appVersion = pref.getString("productversion", null);
        } catch (Exception e) {
        }

        return String.format(prefix, appVersion, deviceModel, osVersion);
    }

    /**
     * There are three outcomes. A pending store gives both the item and the warning, no pending
     * but at least one file gives the item without warning, and otherwise neither is set.
     */
    final void refreshWarningState() {
        pinManager = new PincodeMugshotStore(getActivity(), 4);

        if (pinManager.isPending()) {
            hasWarning = true;
            mugshotEnabled = true;
        } else if (pinManager.countFiles() > 0) {
            hasWarning = false;
            mugshotEnabled = true;
        } else {
            hasWarning = false;
            mugshotEnabled = false;
        }

        // Invalidating makes Android rebuild the menu, so onCreateOptionsMenu and
        // onPrepareOptionsMenu run again with the new flags.
        activity.invalidateOptionsMenu();
    }

    /**
     * The confirming action sits on the negative button. The positive button is labeled cancel and
     * has no listener, so choosing it leaves the checkbox re-checked by handlePreferenceChange.
     */
    private void showIconDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.SET_ICON_POP_DES01);
        builder.setTitle(R.string.SET_ICON_POP_TTL01);
        builder.setNegativeButton(getString(R.string.SET_ICON_POP_BTN01), listener);
        builder.setPositiveButton(getString(R.string.COM_BTN_CANCEL), null);
        builder.show();
    }

    /**
     * 설정 항목 클릭을 처리한다.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Android toggles a checkbox before calling this listener, so handlePreferenceChange sees
        // the new checked state.
        if (preference instanceof CheckBoxPreference) {
            handlePreferenceChange((CheckBoxPreference) preference);
            return false;
        }

        switch (preference.getKey()) {
            case "pcs":
                // Only reachable when a PIN exists, since bindPreferences removes "pcs" otherwise.
                showPinLockDialog();
                break;

            case "about":
                startActivity(new Intent(activity, AboutActivity.class));

                AnalyticsReporter.sendEvent("제품 환경설정", "제품 정보",
                        "제품 정보 진입", null);
                break;

            case "sendcomment": {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SET_OPINION_TXT01));
                // The description string serves as the format for buildProductInfo, so the body
                // carries version, model and OS.
                i.putExtra(Intent.EXTRA_TEXT, buildProductInfo(getString(R.string.SET_OPINION_DES01)));
                startActivity(Intent.createChooser(i, getString(R.string.SET_OPINION_TTL01)));

                AnalyticsReporter.sendEvent("제품 환경설정", "사용자 의견",
                        "사용자 의견 실행", null);
                break;
            }

            case "remove":
                requestUninstall();

                AnalyticsReporter.sendEvent("제품 환경설정", "사용자 의견",
                        "삭제 실행", null);
                break;
        }
        // Returning false lets Android continue its own click handling for the entry.
        return false;
    }

    /**
     * Each security key applies the new state and then sets the checkbox to the same value. A scan
     * is requested afterwards whatever the key.
     */
    private void applySecuritySetting(CheckBoxPreference preference, String key, boolean isChecked) {
        SecurityStateManager manager = new SecurityStateManager(activity.getApplicationContext());

        switch (key) {
            case "unknown.src.on":
                manager.applyUnknownSourcesState(isChecked, true);
                preference.setChecked(isChecked);
                break;

            case "rooted":
                manager.applyRootState(isChecked, true);
                preference.setChecked(isChecked);
                break;

            case "system.lock":
                manager.applyLockState(isChecked, true);
                preference.setChecked(isChecked);
                break;

            case "remove":
                requestUninstall();
                break;
        }

        ScanResultManager.getInstance(activity).runScan(true, null);
    }

    /**
     * Each key maps the toggled value onto a manager, scheduler or service; keys not listed are
     * ignored.
     */
    private void handlePreferenceChange(CheckBoxPreference preference) {
        String key = preference.getKey();
        boolean isChecked = preference.isChecked();

        switch (key) {
            case "preinstallscan":
                if (isChecked) {
                    ScanManager.getInstance(getActivity()).enablePreInstallScan();
                    // After enabling, the system setting screen is opened only when this app is
                    // not the default installer.
                    if (!ScanManager.getInstance(activity).isSelfDefaultInstaller()) {
                        ActivityLauncher.launchPreInstallScanSetting(activity);
                    }
                } else {
                    ScanManager.getInstance(getActivity()).disablePreInstallScan();
                }

                break;

            case "unknown.src.on":
            case "rooted":
            case "system.lock":
                applySecuritySetting(preference, key, isChecked);
                break;

            case "icon":
                // Unchecking does not take effect here. The box is set back to checked, and only
                // IconDisableListener clears it once the dialog is confirmed.
                if (!isChecked) {
                    preference.setChecked(true);
                    showIconDialog(new IconDisableListener(this, preference));
                } else {
                    StaticService.setIconEnabled(activity, true);
                    // Re-enables "quick", which is usable only while the icon is shown.
                    CheckBoxPreference quickPreference = (CheckBoxPreference) findPreference("quick");
                    quickPreference.setEnabled(true);
                }
                break;

            case "quick":
                StaticService.setQuickEnabled(activity, isChecked);
                break;

            case "smartupdate":
                if (isChecked) {
                    SmartUpdateReceiver.scheduleUpdateAlarm(activity.getApplicationContext());
                    // After the periodic alarm is scheduled, an update is requested at once only
                    // if shouldTryUpdate allows it.
                    if (SmartUpdateReceiver.shouldTryUpdate(activity.getApplicationContext())) {
                        SmartUpdateManager2.getInstance(activity).requestUpdate(2, false);
                    }
                } else {
                    SmartUpdateReceiver.cancelUpdateAlarm(activity.getApplicationContext());
                }
                break;

            case "ga":
                AnalyticsReporter.setAnalyticsOptOut(activity, isChecked);
                break;
        }
    }

    /**
     * 프리퍼런스 상의 각각의 콤포넌트의 리스너를 연결하고 기본값 실행
     */
    private void bindPreferences() {
        // PIN 잠금 메뉴
        Preference pref = findPreference("pcs");
        if (!PinCodeUtil.hasPincode(activity)) {
            // PIN이 설정되어 있지 않으면 PIN 잠금 메뉴 제거
            PreferenceCategory defaultSettingCategory = (PreferenceCategory) findPreference("defaultsetting");
            defaultSettingCategory.removePreference(pref);
        } else {
            pref.setOnPreferenceClickListener(this);
        }


        // 아이콘 표시
        CheckBoxPreference viewIconPref = (CheckBoxPreference) findPreference("icon");
        viewIconPref.setOnPreferenceClickListener(this);
        CheckBoxPreference quickPref = (CheckBoxPreference) findPreference("quick");
        quickPref.setOnPreferenceClickListener(this);
        // "quick" starts enabled exactly when the icon box is checked; handlePreferenceChange and
        // IconDisableListener keep that rule later.
        if (viewIconPref.isChecked()) {
            quickPref.setEnabled(true);
        } else {
            quickPref.setEnabled(false);
        }

        // Each findPreference here assumes the key exists in R.xml.prefersetting; a missing key
        // would make the following call on null throw.
        CheckBoxPreference heuristicPref = (CheckBoxPreference) findPreference("preinstallscan");
        heuristicPref.setOnPreferenceClickListener(this);

        CheckBoxPreference unknownPref = (CheckBoxPreference) findPreference("unknown.src.on");
        unknownPref.setOnPreferenceClickListener(this);
        CheckBoxPreference rootPref = (CheckBoxPreference) findPreference("rooted");
        rootPref.setOnPreferenceClickListener(this);
        CheckBoxPreference lockPref = (CheckBoxPreference) findPreference("system.lock");
        lockPref.setOnPreferenceClickListener(this);

        CheckBoxPreference smartUpdatePref = (CheckBoxPreference) findPreference("smartupdate");
        smartUpdatePref.setOnPreferenceClickListener(this);

        // About
        pref = findPreference("about");
        pref.setOnPreferenceClickListener(this);

        // 의견 보내기 이메일 연결
        pref = findPreference("sendcomment");
        pref.setOnPreferenceClickListener(this);

        // GA Setting
        CheckBoxPreference gaPref = (CheckBoxPreference) findPreference("ga");
        gaPref.setOnPreferenceClickListener(this);

        // 설치 해제
        pref = findPreference("remove");
        pref.setOnPreferenceClickListener(this);
    }

    /**
     * The result is stored back into packagePrefix, which uninstallApp reads. The single call in
     * onCreate gives "package:" followed by the package name.
     */
    private String buildUninstallUri() {
        packagePrefix += getActivity().getPackageName();
        return packagePrefix;
    }

    /**
     * Each early return skips the password dialog. Only with the storage/camera group granted (or
     * below Android M), a PIN set and private files present must the user pass PGFileUtils'
     * password check. That check then reaches uninstallApp through UninstallClickListener.
     */
    private void requestUninstall() {
        // 잠긴 파일을 확인할 수 없거나 없으면 바로 삭제하고, 그 외에는 확인 대화상자를 거친다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester pr = new PermissionRequester(getActivity());

            // A single denied permission in the group is enough to uninstall without the dialog.
            if (pr.getDeniedPermissions(PermissionRequester.GROUP_STORAGE_CAMERA).size() > 0) {
                uninstallApp();
                return;
            }
        }

        if (!PinCodeUtil.hasPincode(activity)) {
            uninstallApp();
            return;
        }

        if (!PGFileUtils.hasPrivateFiles()) {
            uninstallApp();
            return;
        }

        PGFileUtils.showPasswordCheckDialog(getActivity(), new UninstallClickListener(this));
    }

    private boolean isDeviceAdminActive() {
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mComponentName = new ComponentName(activity, ATAdminReceiver.class);

        boolean isActive = mDevicePolicyManager.isAdminActive(mComponentName);
        return isActive;
    }

    private void removeDeviceAdmin() {
        ComponentName mComponentName = new ComponentName(activity, ATAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (dpm.isAdminActive(mComponentName)) {
            dpm.removeActiveAdmin(mComponentName);
        }
    }

    /**
     * Android will not uninstall an app while it is an active device administrator, so the admin
     * is removed before the delete request. packagePrefix must already be complete, which onCreate
     * ensures.
     */
    final void uninstallApp() {
        if (isDeviceAdminActive()) {
            removeDeviceAdmin();
        }

        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse(packagePrefix));
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(uninstallIntent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
        }
    }

    private void showPinLockDialog() {
        PincodeDialog dialog = new PincodeDialog(activity, 4, new PinLockCallback(this));

        dialog.show();
    }

    /**
     * The two PIN dialogs differ in mode number and callback: PinLockCallback for "pcs",
     * MugshotPinCallback for the toolbar item.
     */
    private void showMugshotDialog() {
        PincodeDialog dialog = new PincodeDialog(activity, 5, new MugshotPinCallback(this));

        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set and the XML loaded before bindPreferences, since it calls
        // findPreference and reads activity.
        activity = (SettingPreferenceActivity) getActivity();

        addPreferencesFromResource(R.xml.prefersetting);

        bindPreferences();

        buildUninstallUri();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layoutView = inflater.inflate(R.layout.prefer_header, container, false);
        listView = (ListView) layoutView.findViewById(android.R.id.list);

        setupToolbar(layoutView);

        return layoutView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the host activity. The mugshot item first opens the PIN dialog, and
        // MugshotPinCallback decides what follows; both cases still return the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;

            case R.id.action_setting_mugshot:
                showMugshotDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (hasWarning) {
            MenuItem mugshotMenu = menu.findItem(R.id.action_setting_mugshot);
            if (mugshotMenu != null) {
                mugshotMenu.setIcon(R.drawable.toolbar_btn_noti_warning);
            }
        } else {
            MenuItem mugshotMenu = menu.findItem(R.id.action_setting_mugshot);
            if (mugshotMenu != null) {
                mugshotMenu.setIcon(R.drawable.toolbar_btn_noti);
            }
        }

        // Removal lasts only until the next invalidateOptionsMenu, which re-inflates the menu, so
        // the item returns once mugshotEnabled is true again.
        if (!mugshotEnabled) {
            menu.removeItem(R.id.action_setting_mugshot);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the pre-install checkbox, security states and
        // mugshot warning are re-read after other screens or dialogs.
        ScanManager.getInstance(activity).updatePreInstallState();
        syncPreinstallScanCheck();

        SecurityStateManager manager = new SecurityStateManager(activity);
        manager.refreshStates();

        refreshWarningState();
    }

    private void setupToolbar(View layoutView) {
        Toolbar tb = (Toolbar) layoutView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(tb);

        // Without this, the options-menu callbacks are never called for this fragment.
        setHasOptionsMenu(true);

        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.SET_TTL01);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void syncPreinstallScanCheck() {
        PreferenceStore pref = new PreferenceStore(getActivity());
        CheckBoxPreference preScanPref = (CheckBoxPreference) findPreference("preinstallscan");

        // The stored flag defaults to false; invalidateViews redraws the rows so the checkbox
        // shows it at once.
        preScanPref.setChecked(pref.getBoolean("preinstallscan", false));
        listView.invalidateViews();
    }
}
