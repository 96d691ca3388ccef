/*
 * Drives the app's install monitoring, update, patch, first-run and device-check code through its
 * receivers, activities and ScanResultManager, then asserts on records counted by status,
 * notifications under a tag and id 1105, scheduled alarms, started intents and preferences. setUp
 * accepts the engine licence and initialises the SDK before clearing singletons; tearDown clears
 * them again, unloads the SDK and withdraws the acceptance, so no engine or cached state passes
 * between tests. Background work is advanced with idle and await. Update and patch tests run a
 * local server only for the test's duration and stop it in a finally block.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import static com.telsarix.v3mobilesecurity.antivirus.AntivirusTestSupport.*;
import static android.app.AlarmManager.INTERVAL_DAY;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.*;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.up.EngineManagerWrapper;
import com.telsarix.enginesdk.up.UpdateServer;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.applock.LockedAppList;
import com.telsarix.v3mobilesecurity.auth.AuthDates;
import com.telsarix.v3mobilesecurity.dbhandler.DbBackupHelper;
import com.telsarix.v3mobilesecurity.dbhandler.model.CallBlockModel;
import com.telsarix.v3mobilesecurity.guidewizard.EulaSupportActivity;
import com.telsarix.v3mobilesecurity.main.*;
import com.telsarix.v3mobilesecurity.personaladviser.AppAnalysis;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;
import com.telsarix.v3mobilesecurity.setting.*;
import com.telsarix.v3mobilesecurity.smartupdate.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Install monitoring (E2-E4), updates, patch and first run (F1-F5), device checks (G1-G2), begun behind the engine's licence check. */
@RunWith(RobolectricTestRunner.class)
public class InstallUpdateTest {
    /**
     * The MIME type set on every VIEW intent here; with it, the query in
     * cleanApkGoesOnToTheSystemInstaller resolves to PreInstallScan first.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * JUnit makes a new instance per test, so this is read once per test; the timestamps written
     * to preferences are offsets from it, and assertions compare with >= now.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        // Acceptance is set before init; tearDown passes null to undo it.
        EngineManagerWrapper.acceptLicenseForTest(app.getString(R.string.SDK_LICENSE));
        SdkManager.init(app, app.getString(R.string.SDK_LICENSE));
        // Drops singletons left by an earlier test, so the getInstance calls below build fresh
        // ones with this test's application.
        clearSingletons();
    }

    @After
    public void tearDown() throws Exception {
        clearSingletons();
        // With the SDK instance already null, as after refusedEngineLicence..., this looks up the
        // method and invokes nothing.
        unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
    }

    @Test
    public void removedPackageLeavesTheLockListAndMarksTheAdviser() {
        LockedAppList locks = LockedAppList.getInstance(app);
        // The lock is added and saved to the file, so the receiver starts from a persisted locked
        // package with a count of one.
        locks.getLockedPackages().add("com.example.gone");
        locks.saveLockedCount(1);
        locks.saveToFile();
        // Reset first, so the last assertion proves the removal set the flag.
        AppAnalysis.needToUpdate = false;
        // an update of another app keeps its lock
        removed("com.example.gone", true);
        assertTrue(locks.isLocked("com.example.gone"));
        removed("com.example.gone", false);
        // Rereading the file makes the assertions cover what the receiver saved, not only the
        // in-memory list.
        locks.loadFromFile();
        assertFalse(locks.isLocked("com.example.gone"));
        assertEquals(0, locks.getLockedCount());
        assertTrue(AppAnalysis.needToUpdate);
    }

    @Test
    public void flaggedAppInstalledGetsAnAppCard() throws Exception {
        prefs.putBoolean("initscancompleted", true);
        // The written text carries the sample marker the engine reports in these tests; install
        // points the package's sourceDir at that file.
        install("com.example.bad", write(new File(app.getCacheDir(), "bad.apk"), "xx TELSARIX-AV-TEST-SAMPLE-A xx"));
        // onReceive is called directly, so no registration is involved; the scan it starts
        // finishes off the test thread, hence the await.
        new MainEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad")));
        await(() -> cards(100) == 1);
        // an app's card, whose Delete uninstalls the app
        assertEquals("com.example.bad", ScanResultManager.getInstance(app).getRecordsByStatus(100).get(0).getLasttime());
    }

    @Test
    @Config(shadows = ScanCardsTest.RecordingNotificationManager.class)
    public void cleanApkGoesOnToTheSystemInstaller() throws Exception {
        // POSTED is static and kept across tests, so it is emptied before this one posts.
        ScanCardsTest.RecordingNotificationManager.POSTED.clear();
        ScanManager.getInstance(app).enablePreInstallScan();
        File apk = write(new File(app.getCacheDir(), "good.apk"), "nothing here");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), APK);
        // The first activity resolved for the APK VIEW intent is the scan activity, which shows
        // that enablePreInstallScan took effect.
        assertEquals(PreInstallScan.class.getName(), app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
        assertTrue(openApk(apk).isFinishing());
        // The scan hands the file on asynchronously, so the started-intent queue is polled rather
        // than read once.
        Intent install = awaitStarted();
        // SCAN_NOTI_TXT032 is formatted with the file name, so the notice names the scanned APK.
        assertTrue(ScanCardsTest.RecordingNotificationManager.POSTED.contains(app.getString(R.string.SCAN_NOTI_TXT032, "good.apk")));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(ScanResultManager.getInstance(app).getAllRecords().isEmpty());
    }

    @Test
    public void infectedApkGetsANoticeAndACardInsteadOfTheInstaller() throws Exception {
        File apk = write(new File(app.getCacheDir(), "bad.apk"), "xx TELSARIX-AV-TEST-SAMPLE-A xx");
        openApk(apk);
        // For an infected file the next started activity is DummyMain, not the installer.
        assertEquals(DummyMain.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), ScanResultManager.getInstance(app).getRecordsByStatus(100).get(0).getPath());
        assertEquals(app.getString(R.string.SCAN_NOTI_TXT041), shadowOf(notification("bad.apk")).getContentText());
        // getNextStartedActivity removes what it returns; after DummyMain was taken, null shows
        // that no installer intent followed.
        assertNull(shadowOf(app).getNextStartedActivity());
        // with the setting off the APK is not scanned
        prefs.putBoolean("preinstallscan", false);
        // Deleting the first run's card means the count below reflects only the second open.
        ScanResultManager.getInstance(app).deleteRecordByType(100, false);
        openApk(apk);
        // A fixed wait instead of await, because the expected outcome is that nothing happens.
        idle(500);
        assertEquals(0, cards(100));
    }

    @Test
    public void installerGuideClearsTheOldDefaultAndMakesV3TheDefault() throws Exception {
        // The system installer starts as the preferred APK handler, the state the guide has to
        // undo.
        PackageManager pm = systemInstallerIsDefault();
        ScanManager.getInstance(app).enablePreInstallScan();

        ActivityController<PreInstallScanSettingActivity> c = Robolectric.buildActivity(PreInstallScanSettingActivity.class).setup();
        PreInstallScanSettingActivity guide = c.get();
        // Two taps take the guide to the step that opens the installer's app-details screen.
        next(guide);
        next(guide);
        Intent details = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is for the package holding the current preference.
        assertEquals("package:com.android.packageinstaller", details.getDataString());
        // the user clears the old default and comes back: on to "always"
        pm.clearPackagePreferredActivities("com.android.packageinstaller");
        // A pause and resume, as when the user comes back from Settings; the next tap then shows
        // the chooser step.
        c.pause().resume();
        next(guide);
        Intent choose = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, choose.getAction());
        assertEquals(APK, choose.getType());
        // the user picks V3 "always"
        pm.addPreferredActivity(apkFilter(), IntentFilter.MATCH_CATEGORY_TYPE, null, new ComponentName(app, PreInstallScan.class));
        c.pause().resume();
        assertEquals(guide.getString(R.string.COM_BTN_FINISH), ((Button) guide.findViewById(R.id.btnProcess)).getText());
        // The guide sets this flag once the app's own activity is the preferred handler.
        assertTrue(prefs.getBoolean("preinstallscaninit", false)); // the installer watchdog may start
        next(guide);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anotherDefaultInstallerBringsTheNoticeAndLaterSnoozesItADay() throws Exception {
        // The scan setting and its init flag both true, with another installer preferred, is the
        // state in which starting the main screen raises the type-108 card.
        prefs.putBoolean("preinstallscan", true);
        prefs.putBoolean("preinstallscaninit", true);
        systemInstallerIsDefault();
        startMain(null);
        assertEquals(1, cards(108));
        // actions[0] is the Later button; sending its PendingIntent delivers it, and the idle lets
        // the resulting work run.
        notification("apk.installer").actions[0].actionIntent.send(); // Later
        idle(100);
        assertNull(notification("apk.installer"));
        // Later moves dontcheckpreinst to at least a day after this test's start.
        assertTrue(prefs.getLong("dontcheckpreinst", 0) >= now + INTERVAL_DAY);
        // Starting again within the snooze adds no type-108 card.
        startMain(null);
        assertEquals(0, cards(108));
        // a day on, the alarm checks again
        alarm("PREINSTALLER_CHNAGED").operation.send();
        idle(100);
        assertEquals(1, cards(108));
        assertNotNull(notification("apk.installer"));
    }

    @Test
    public void updateButtonOnTheMainScreenRunsTheUpdateToItsResultScreen() throws Exception {
        MainActivity main = startMain(null);
        // The click only queues the intent; Robolectric doesn't launch started activities, so the
        // test builds UpdateActivity from it below.
        main.findViewById(R.id.btn_update).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
        // The server runs before the screen is built, so the update that setup starts can reach
        // it.
        UpdateServer server = serve();
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
        try {
            // The engine-version view appearing marks the end of the update run.
            await(() -> screen.findViewById(R.id.tvEngineVersion) != null);
        } finally {
            // Stopped even when await times out, so the port is free for the next test.
            server.stop();
        }
        assertTrue(signatures().contains("version=20261215"));
        assertTrue(prefs.getLong("lastupdate", 0) >= now);
        // nextupdate is exactly one day after the recorded lastupdate, not merely later.
        assertEquals(prefs.getLong("lastupdate", 0) + INTERVAL_DAY, prefs.getLong("nextupdate", 0));
        // the new set is used at once: its version is shown and its sample is found
        assertTrue(((TextView) screen.findViewById(R.id.tvEngineVersion)).getText().toString().endsWith("20261215"));
        // A file opened after the update is scanned with the signature set just installed.
        openApk(write(new File(app.getCacheDir(), "new.apk"), "TELSARI_B"));
        await(() -> cards(100) == 1);
    }

    @Test
    public void smartUpdateRunsWhenTheScreenGoesOffWhileCharging() throws Exception {
        // Smart update on and its last run two days ago: smartUpdateRules shows that is due once a
        // network is present.
        prefs.putBoolean("smartupdate", true);
        prefs.putLong("smartupdatelist", now - 2 * INTERVAL_DAY);
        // Creates the monitor singleton before the broadcasts are sent.
        AntivirusMonitor.getInstance(app, 1);
        UpdateServer server = serve();
        try {
            // Charging alone does not update: after 500 ms lastupdate is still 0.
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            idle(500);
            assertEquals(0, prefs.getLong("lastupdate", 0));
            // an hour on, the screen goes off
            prefs.putLong("smartupdatetry", now - 2 * 3600000L);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            await(() -> prefs.getLong("lastupdate", 0) > 0);
        } finally {
            server.stop();
        }
        assertTrue(signatures().contains("version=20261215"));
        // A completed smart update moves smartupdatelist to the time of this run.
        assertTrue(prefs.getLong("smartupdatelist", 0) >= now);
        assertNotNull(alarm("SMART_UPDATE_TIME"));
    }

    @Test
    public void overdueReminderAlarmCardsTheUpdateAndLaterPutsItOff() throws Exception {
        // Last update 8 days ago and next update already a day overdue.
        prefs.putLong("lastupdate", now - 8 * INTERVAL_DAY);
        prefs.putLong("nextupdate", now - INTERVAL_DAY);
        AntivirusMonitor.getInstance(app, 1);
        alarm("LAST_UPDATE_ALARM").operation.send();
        idle(100);
        assertEquals(1, cards(203));
        Notification reminder = notification("recommend.update");
        // The 8 formatted into the text equals the days since the lastupdate set above.
        assertEquals(String.format(app.getString(R.string.UPDATE_NOTI_DES011), 8), shadowOf(reminder).getContentText());
        // actions[0] is Later; it removes the card and the reminder and pushes nextupdate a day
        // on.
        reminder.actions[0].actionIntent.send();
        idle(100);
        assertEquals(0, cards(203));
        assertNull(notification("recommend.update"));
        assertTrue(prefs.getLong("nextupdate", 0) >= now + INTERVAL_DAY);
        // "Update" opens the update screen through the main screen
        Activity dummy = Robolectric.buildActivity(DummyMain.class, shadowOf(reminder.actions[1].actionIntent).getSavedIntent()).create().get();
        MainActivity main = startMain(shadowOf(dummy).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patchInTheServerReplyPromptsForTheAppUpdate() throws Exception {
        // Read at runtime, so the served PatchVersion is always one above the installed
        // versionCode.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        String url = "market://details?id=" + app.getPackageName();
        // A one-element array, because the handler lambda can capture only effectively final
        // variables yet must see the later change.
        String[] option = {"0"};
        // Backlog 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8766), 0);
        server.createContext("/", exchange -> {
            // The reply is built on every request, so it picks up option[0] as it is at that
            // moment.
            byte[] body = ("[Telsarix]\nResultCode=70\n[AhnPatch]\nPatchVersion=" + (version + 1)
                    + "\nPatchOption=" + option[0] + "\nPatchUrl=" + url + "\n").getBytes("UTF-8");
            // The content length is the exact byte count of the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity main = startMain(null);
            // With null any patch prompt matches, as none has been seen yet.
            Dialog prompt = awaitPrompt(null);
            click((AlertDialog) prompt, BUTTON_POSITIVE);
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(url, market.getDataString());
            // With option 0 the app stays open after the user goes to the store.
            assertFalse(main.isFinishing());
            // a mandatory patch closes the app even when put off
            option[0] = "1";
            MainActivity again = startMain(null);
            // The earlier prompt is passed so the wait skips it: ShadowDialog.getLatestDialog
            // would still return it until the new one shows.
            click((AlertDialog) awaitPrompt(prompt), BUTTON_NEGATIVE);
            assertTrue(again.isFinishing());
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void firstRunCopiesTheShippedFilesAndRestoresTheDatabaseBackup() throws Exception {
        // The row is saved, backed up and then deleted, so finding it after start proves it came
        // from the backup.
        new CallBlockModel("0101234567", 1).save();
        DbBackupHelper.backupDatabase(app);
        CallBlockModel.deleteAll(CallBlockModel.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Built directly rather than through startMain, so product_init and the other first-run
        // flags are not preset and first-run work runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> prefs.getBoolean("product_init", false));
        assertEquals("0101234567", CallBlockModel.listAll(CallBlockModel.class).get(0).phonenumber);
        assertTrue(new File(app.getFilesDir(), "v3mobilep.v3d").exists());
        // The product version string is compared as it stands.
        assertEquals("3.1.5.3(Build 2160)", prefs.getString("productversion", null));
        // then on to the EULA
        assertEquals(EulaSupportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceCheckOnTheMainScreenCardsEachWeakPoint() throws Exception {
        enableDeviceChecks();
        startMain(null);
        // Only type 110 is awaited; types 109 and 111 are counted right after, as they are
        // expected by then too.
        await(() -> cards(110) == 1);
        assertEquals(1, cards(109));
        assertEquals(1, cards(111));
    }

    @Test
    public void turningADeviceCheckOffInSettingsDropsItsCard() throws Exception {
        enableDeviceChecks();
        // The expiry date is set as it stands before the scan.
        AuthDates.setExpiredDate(app, "20271231");
        // A direct scan builds the cards without starting the main screen.
        ScanResultManager.getInstance(app).runScan(false, null);
        await(() -> cards(110) == 1);
        SettingFragment settings = SettingsTest.open();
        // enableDeviceChecks set all three on, so one click each turns them off.
        for (String key : new String[] {"unknown.src.on", "rooted", "system.lock"}) {
            SettingsTest.click(settings, key);
        }
        assertEquals(0, cards(109) + cards(110) + cards(111));
        SecurityStateManager states = new SecurityStateManager(app);
        assertFalse(states.isUnknownSourcesOn() || states.isRooted() || states.isSystemLocked());
    }

    @Test
    public void turningTheLastWarningOffClearsTheWarningNotice() throws Exception {
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        SettingFragment settings = SettingsTest.open();
        // The check starts off, so this click turns it on and, with an insecure keyguard, the
        // warning notice is posted.
        SettingsTest.click(settings, "system.lock");
        assertEquals(app.getString(R.string.SCAN_NOTI_MSG02), shadowOf(notification("guard.guide")).getContentText());
        // The second click turns the only warning check off again and cancels the notice.
        SettingsTest.click(settings, "system.lock");
        assertNull(notification("guard.guide"));
    }

    @Test
    public void deviceCheckRules() throws Exception {
        ScanResultManager results = ScanResultManager.getInstance(app);
        // Unknown sources on and no secure lock screen give two weak points before any check is
        // enabled.
        unknownSources(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        // every check off: nothing is reported whatever the device does
        assertEquals(0, results.runScan(true, null));
        prefs.putBoolean("unknown.src.on", true);
        prefs.putBoolean("system.lock", true);
        // With two checks on, the run returns 5, compared as it stands.
        assertEquals(5, results.runScan(false, null));
        // a second run keeps one card of each kind
        results.runScan(true, null);
        assertEquals(1, cards(109));
        // a locked screen and closed unknown sources clear both
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        unknownSources(0);
        // With both weak points gone the run reports 0 and removes their cards.
        assertEquals(0, results.runScan(false, null));
        assertEquals(0, cards(109) + cards(111));
        // the root check on, but no root rule matches: no card
        prefs.putBoolean("rooted", true);
        // Starts true, so the wait ends only once the callback reports false.
        boolean[] rooted = {true};
        results.runScan(false, r -> rooted[0] = r);
        await(() -> !rooted[0]);
        assertEquals(0, cards(110));
    }

    @Test
    public void overdueRules() {
        ScanResultManager results = ScanResultManager.getInstance(app);
        // A next update a day ahead is not due, so no card is added.
        prefs.putLong("nextupdate", now + INTERVAL_DAY);
        results.checkUpdate(true, 0);
        assertEquals(0, cards(203));
        // never updated: a card, but no reminder
        prefs.putLong("nextupdate", now - 1);
        results.checkUpdate(true, 0);
        assertEquals(1, cards(203));
        assertNull(notification("recommend.update"));
        // under a week since the last update: still no reminder
        results.deleteRecordByType(203, true);
        prefs.putLong("lastupdate", now - 6 * INTERVAL_DAY);
        results.checkUpdate(true, 0);
        assertNull(notification("recommend.update"));
        // with the card already there only the reminder comes again
        prefs.putLong("lastupdate", now - 7 * INTERVAL_DAY);
        results.checkUpdate(true, 0);
        assertEquals(1, cards(203));
        assertNotNull(notification("recommend.update"));
    }

    @Test
    public void smartUpdateRules() {
        // The smart-update setting is off by default, so nothing is due.
        assertFalse(SmartUpdateReceiver.isUpdateDue(app));
        prefs.putBoolean("smartupdate", true);
        // never updated by the smart update: never due
        assertFalse(SmartUpdateReceiver.isUpdateDue(app));
        // One hour since the last smart update is not due; two days with a mobile network is.
        prefs.putLong("smartupdatelist", now - 3600000L);
        assertFalse(SmartUpdateReceiver.isUpdateDue(app));
        prefs.putLong("smartupdatelist", now - 2 * INTERVAL_DAY);
        network(TYPE_MOBILE);
        assertTrue(SmartUpdateReceiver.isUpdateDue(app));
        // wifionly on a mobile network is not due; on Wi-Fi it is.
        prefs.putBoolean("wifionly", true);
        assertFalse(SmartUpdateReceiver.isUpdateDue(app));
        network(TYPE_WIFI);
        assertTrue(SmartUpdateReceiver.isUpdateDue(app));
        // one try an hour at most
        prefs.putLong("smartupdatetry", 0);
        // The first call must record its try, since a call right after returns false.
        assertTrue(SmartUpdateReceiver.shouldTryUpdate(app));
        assertFalse(SmartUpdateReceiver.shouldTryUpdate(app));
        // offline, or Wi-Fi only on mobile data: the update button explains instead of updating
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // A null active network is offline, which gives updatepop 1.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity.notifyUpdate(main, 1);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("updatepop", -1));
        // Mobile data while wifionly is still set gives updatepop 0.
        network(TYPE_MOBILE);
        MainActivity.notifyUpdate(main, 1);
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("updatepop", -1));
    }

    @Test
    public void refusedEngineLicenceClosesTheUpdateScreenWithoutUpdating() throws Exception {
        // Both are undone after setUp set them, so the screen meets a refused licence.
        unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // 1.5 s of looper time lets the screen react to the refusal and finish.
        idle(1500);
        assertTrue(screen.isFinishing());
        assertEquals(0, prefs.getLong("lastupdate", 0));
        assertNull(SdkManager.getInstance());
    }

    /** The app reads the old System name of the setting, which Robolectric does not forward to Secure. */
    private void unknownSources(int value) {
        Settings.System.putInt(app.getContentResolver(), "install_non_market_apps", value);
    }

    private void enableDeviceChecks() throws Exception {
        unknownSources(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        // The file is empty; only its path matters, written into the rule below.
        File su = write(new File(app.getCacheDir(), "xbin/su"), "");
        // the root checker's rules, with a path this test can plant, before its engine loads
        write(new File(app.getFilesDir(), "telsarix/engine/rootchecker.rcd"), "7;" + su.getPath() + ";su binary\n");
        for (String key : new String[] {"unknown.src.on", "rooted", "system.lock"}) {
            prefs.putBoolean(key, true);
        }
    }

    private MainActivity startMain(Intent intent) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // versioncode matches the installed version and the first-run, guide, scan and EULA flags
        // are set, so the main screen starts past the first-run path that firstRunCopies...
        // exercises.
        prefs.put("versioncode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        prefs.put("product_init", true);
        prefs.put("guidewizard", true);
        prefs.put("initscancompleted", true);
        EulaUtil.setAgreed(app, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void network(int type) {
        // The active network has the given type, and the Wi-Fi entry is connected only when that
        // type is Wi-Fi, so checks on either one see the same state.
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.CONNECTED));
        cm.setNetworkInfo(TYPE_WIFI, ShadowNetworkInfo.newInstance(null, TYPE_WIFI, 0, true,
                type == TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The update server's stand-in on the port the shipped update.cfg names, with a newer signature set. */
    private UpdateServer serve() throws Exception {
        File served = new File(app.getCacheDir(), "served");
        // The served directory holds one signature file whose version line the tests look for
        // after an update.
        write(new File(served, "v3mobiled.v3d"), "version=20261215\nAndroid-Trojan/Telsarix.TestSample.B;1;1;54454c534152495f42\n");
        // Port 8765 is where the update configuration points, per the comment above.
        return new UpdateServer(served, 8765);
    }

    private String signatures() throws Exception {
        // Reads the signature file the engine uses under the files directory, to check that the
        // served set replaced it.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "telsarix/engine/v3mobiled.v3d").toPath()), "UTF-8");
    }

    /** Waits for a new patch prompt (other dialogs may show at the start too). */
    private Dialog awaitPrompt(Dialog previous) throws Exception {
        String text = app.getString(R.string.PATCH_POP_DES01);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View message = d == null ? null : d.findViewById(android.R.id.message);
            return d != previous && d.isShowing() && message != null
                    && text.equals(((TextView) message).getText().toString());
        });
        // Read again after the wait, whose condition has just held for this dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets the work posted by the button's handler run before the test checks its effects.
        idle(100);
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on the end of the action, so only the last part of the action string is
            // given; the first match wins, and null means none is scheduled.
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith(action)) {
                return a;
            }
        }
        return null;
    }

    /** Taps the guide's button once its step has settled. */
    private static void next(PreInstallScanSettingActivity guide) {
        // The first wait lets the guide's delayed step changes finish, the second lets the click's
        // own work run before started intents are read.
        idle(400);
        guide.findViewById(R.id.btnProcess).performClick();
        idle(400);
    }

    /** A finishing activity gets no onStart/onPostCreate on a device, so only onCreate runs. */
    private PreInstallScan openApk(File apk) {
        // Every APK open here needs initscancompleted set, so it is written before each build.
        prefs.putBoolean("initscancompleted", true);
        return Robolectric.buildActivity(PreInstallScan.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), APK)).setup().get();
    }

    private void removed(String pkg, boolean replacing) {
        // EXTRA_REPLACING true marks the removal as part of an update; false is a real uninstall.
        new MainEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    private int cards(int type) {
        // Counts the records with the given status through the ScanResultManager singleton.
        return ScanResultManager.getInstance(app).getRecordsByStatus(type).size();
    }

    private Notification notification(String tag) {
        // Every notification here uses id 1105, so the tag alone picks one; null when none is
        // posted under it.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(tag, 1105);
    }

    private Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        // The intent is kept in the array because getNextStartedActivity removes it from the
        // queue, and a second call would return the next intent or null.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
