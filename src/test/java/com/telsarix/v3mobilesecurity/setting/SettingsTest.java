/*
 * Exercises Settings as a user does: open builds SettingPreferenceActivity and returns its
 * SettingFragment, and click taps a preference row. The tests then check the effects in
 * preferences, shadowed system services, started activities and dialogs. next pops started intents
 * in order, so each call checks the next screen the app opened. open and click are public static
 * so other test classes can drive Settings the same way. About, the licence pages and RateDialog
 * are built directly from the intents Settings starts.
 */
package com.telsarix.v3mobilesecurity.setting;

import static android.app.AlarmManager.INTERVAL_DAY;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.Util.storage.BuildInfo;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antitheft.ATAdminReceiver;
import com.telsarix.v3mobilesecurity.antivirus.PreInstallScan;
import com.telsarix.v3mobilesecurity.antivirus.PreInstallScanSettingActivity;
import com.telsarix.v3mobilesecurity.auth.AuthDates;
import com.telsarix.v3mobilesecurity.dbhandler.model.PGalleryModel;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;
import com.telsarix.v3mobilesecurity.service.StaticService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Scanner;

/** Settings, About, the licence pages and the rate prompt, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);

    @Before
    public void licenceChecked() {
        // The expiry date is set before each test, so every test runs with a licence that has not
        // expired.
        AuthDates.setExpiredDate(app, "20271231");
    }

    /** Opens Settings as the side menu does (also used by the antivirus tests). */
    public static SettingFragment open() {
        // Each call builds a new activity. Its fragment sits in android.R.id.content, where
        // findFragmentById finds it.
        return (SettingFragment) Robolectric.buildActivity(SettingPreferenceActivity.class).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference with this key. */
    public static void click(SettingFragment f, String key) {
        // The fragment's rows are in the standard list that has the id android.R.id.list.
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // The list items are the Preference objects themselves, so they are compared by
            // identity. A key with no row never matches, and the loop ends in fail.
            if (list.getItemAtPosition(i) == f.findPreference(key)) {
                list.performItemClick(null, i, i);
                // Posted main-thread work, such as dialogs or preference changes, runs before the
                // caller checks anything.
                shadowMainLooper().idle();
                return;
            }
        }
        fail(key);
    }

    private Intent next() {
        // Each call removes the intent it returns, and it returns null when no more activities
        // were started.
        return shadowOf(app).getNextStartedActivity();
    }

    private String asset(String name) throws Exception {
        // The \A delimiter makes the whole stream one token. An empty asset makes next throw.
        return new Scanner(app.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void pinLockShowsOnlyWithAPinAndOpensPinSettingsAfterIt() {
        // The PIN lock row only exists once a PIN is saved.
        assertNull(open().findPreference("pcs"));
        PinCodeUtil.savePincode(app, "1234");
        click(open(), "pcs");
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pincode_input)).setText("1234");
        pin.findViewById(R.id.input_done).performClick();
        // Entering the saved PIN in the dialog opens PIN settings with request id 4.
        assertEquals(4, next().getIntExtra("pin.req.id", 0));
    }

    @Test
    public void notificationIconHidesOnlyWhenConfirmedAndTakesTheQuickPanelWithIt() {
        prefs.putBoolean("initscancompleted", true);
        SettingFragment f = open();
        // The quick panel starts on, so this tap turns it off.
        click(f, "quick");
        assertFalse(StaticService.isQuickEnabled(app));

        CheckBoxPreference icon = (CheckBoxPreference) f.findPreference("icon");
        click(f, "icon");
        // The tap alone changes nothing: the box stays checked and the icon stays shown until the
        // dialog is answered.
        assertTrue(icon.isChecked() && StaticService.isIconShown(app));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        assertFalse(icon.isChecked() || StaticService.isIconShown(app) || f.findPreference("quick").isEnabled());

        // Showing the icon again needs no dialog, and it enables the quick panel row again.
        click(f, "icon");
        assertTrue(StaticService.isIconShown(app) && f.findPreference("quick").isEnabled());
    }

    @Test
    public void preInstallScanSwitchesTheInstallerComponent() {
        ComponentName scanner = new ComponentName(app, PreInstallScan.class);
        SettingFragment f = open();
        click(f, "preinstallscan");
        // Turning the scan on enables the PreInstallScan component and opens its setting screen. A
        // second tap disables the component.
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(scanner));
        assertEquals(PreInstallScanSettingActivity.class.getName(), next().getComponent().getClassName());
        click(f, "preinstallscan");
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(scanner));
    }

    @Test
    public void deviceCheckNoticesFollowTheirSettings() {
        // Unknown sources is turned on on the device, so the check has something to report once it
        // is enabled.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        SecurityStateManager states = new SecurityStateManager(app);
        SettingFragment f = open();
        for (String key : new String[] {"unknown.src.on", "rooted", "system.lock"}) click(f, key);
        assertTrue(states.isUnknownSourcesOn() && states.isRooted() && states.isSystemLocked());
        // After the three checks are turned on, a guide notification is posted under tag
        // guard.guide, id 1105.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification("guard.guide", 1105));
    }

    @Test
    public void onlySmartUpdateSetsTheDailyUpdateAlarmSteppedFromTheLastUpdateAndCancelsIt() {
        // Worked example: now is last + 2 days + 9999 ms. Stepping from last by whole days, last +
        // 1 day and last + 2 days are already past, so the first future time is last + 3 days.
        long last = System.currentTimeMillis() - 2 * INTERVAL_DAY - 9999;
        prefs.putLong("lastupdate", last);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        SettingFragment f = open();
        // None of these rows schedules an alarm, so only smart update sets one.
        for (String key : new String[] {"quick", "preinstallscan", "unknown.src.on", "system.lock", "ga"}) click(f, key);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        click(f, "smartupdate");
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm's PendingIntent carries an action ending in SMART_UPDATE_TIME, and it repeats
        // every day.
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".SMART_UPDATE_TIME"));
        assertEquals(last + 3 * INTERVAL_DAY, alarm.triggerAtTime);
        assertEquals(INTERVAL_DAY, alarm.interval);
        // A second tap cancels the alarm, leaving nothing scheduled.
        click(f, "smartupdate");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void analyticsSettingOptsTheAppOut() {
        SettingFragment f = open();
        click(f, "ga");
        assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());
    }

    @Test
    public void sendCommentWritesAMailToSupport() {
        click(open(), "sendcomment");
        // The started intent is a chooser, and the mail intent is inside it as EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void uninstallDropsDeviceAdminAndWarnsOfPrivateFilesFirst() {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, ATAdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        SettingFragment f = open();
        click(f, "remove");
        // The first removal drops the device admin, then opens the uninstall screen with a
        // package: URI for this app.
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("package:" + app.getPackageName(), next().getDataString());

        PinCodeUtil.savePincode(app, "1234");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One hidden gallery file under a saved PIN makes removal warn first.
        new PGalleryModel("/p/a", "/p/t", "/a", "/t", 0, "a", "0", "1234", 0).save();
        click(f, "remove");
        // With private files stored, removal starts nothing until the warning dialog is confirmed.
        assertNull(next());
        // The right button of the warning goes on to ACTION_DELETE.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(Intent.ACTION_DELETE, next().getAction());
    }

    @Test
    public void aboutRatesAndSharesTheApp() {
        click(open(), "about");
        // About is built from the intent Settings started, as the user reaches it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next()).setup().get();
        about.findViewById(R.id.evaluation).performClick();
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.EVALUATION_URL), rate.getDataString());
        // Opening the store page marks rating as done, which RateDialog reads through the same
        // key.
        assertEquals(SettingConstants.RATE_STATE_DONE, prefs.getInt(SettingConstants.RATE_DONE_KEY, 0));

        about.findViewById(R.id.share).performClick();
        // Sharing also goes through a chooser, and the shared text begins with the store URL.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.MARKET_URL)));
    }

    @Test
    public void licencePagesShowTheShippedTexts() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.license).performClick();
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, next()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.pageView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/EULA/EULA_en_us.txt", url);
        assertTrue(asset(url.substring(22)).startsWith("Security - "));

        about.findViewById(R.id.openLicense).performClick();
        page = Robolectric.buildActivity(LicenseActivity.class, next()).setup().get();
        url = shadowOf((WebView) page.findViewById(R.id.pageView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/opensource_license.html", url);
        assertTrue(asset(url.substring(22)).contains("Gson 2.8.5"));

        // Both licence texts must ship as assets.
        assertTrue(asset("License_en_us.txt").startsWith("Security") && asset("License_ko_kr.txt").startsWith("Security"));
        // BuildInfo reads bldinfo.ini from internal storage, so the asset is copied there first.
        InternalStorage.copyAssetWithTimestamp(app, null, "bldinfo.ini", 0);
        assertEquals("3.1.5.3(Build 2160)", BuildInfo.getBuildVersion(app));
    }

    @Test
    public void rateDialogAsksOnceAfterTenDaysAndAgainAfterThirty() {
        RateDialog rate = new RateDialog(Robolectric.buildActivity(AboutActivity.class).setup().get());
        // initRateDate records today as the start date, so no prompt is due yet.
        rate.initRateDate();
        assertFalse(rate.shouldShowRate());

        SimpleDateFormat day = new SimpleDateFormat(SettingConstants.DATE_FORMAT);
        prefs.putString(SettingConstants.RATE_DATE_KEY, day.format(System.currentTimeMillis() - 15 * INTERVAL_DAY));
        // After 15 days the prompt shows once, and the next call is false, so showing it moves the
        // start date on. Thirty days later it shows once again.
        assertTrue(rate.shouldShowRate());
        assertFalse(rate.shouldShowRate());
        prefs.putString(SettingConstants.RATE_DATE_KEY, day.format(System.currentTimeMillis() - 30 * INTERVAL_DAY));
        assertTrue(rate.shouldShowRate());
        assertFalse(rate.shouldShowRate());

        // The rate state is set to SHOWN before the dialog is built. Its positive button opens the
        // store page and sets the state to DONE.
        prefs.putInt(SettingConstants.RATE_DONE_KEY, SettingConstants.RATE_STATE_SHOWN);
        rate.buildDialog();
        rate.alertDialog.getButton(BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertEquals(app.getString(R.string.EVALUATION_URL), next().getDataString());
        assertEquals(SettingConstants.RATE_STATE_DONE, prefs.getInt(SettingConstants.RATE_DONE_KEY, 0));
    }
}
