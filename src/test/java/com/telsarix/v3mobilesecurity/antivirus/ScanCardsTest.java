/*
 * Drives the antivirus scans and the main screen's result cards under Robolectric, then checks
 * what they leave in ScanResultManager, the security log database, preferences, posted
 * notifications and started intents. setUp calls clearSingletons and writes three APK files to the
 * cache directory. Tests that need a working engine call acceptEngineLicence first, which also
 * points the engine's update config at a server. Scans run to completion by polling until
 * ScanActivity reports SCAN_TYPE_DONE or ScanManager stops scanning, and cards are then found by
 * type or by the package kept in lasttime. tearDown waits out any running update or scan before
 * unloading the SDK, so one test's background work cannot run into the next.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import static com.telsarix.v3mobilesecurity.antivirus.AntivirusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.av.ListScanTask;
import com.telsarix.enginesdk.up.EngineManagerWrapper;
import com.telsarix.enginesdk.up.UpdateAsyncTask;
import com.telsarix.enginesdk.up.UpdateServer;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antitheft.ATWizardActivity;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.main.DummyMain;
import com.telsarix.v3mobilesecurity.main.EulaUtil;
import com.telsarix.v3mobilesecurity.main.FileDeleteErrDialog;
import com.telsarix.v3mobilesecurity.main.LogRecorder;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.scanresult.SecurityCardView;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;
import com.telsarix.v3mobilesecurity.smartupdate.UpdateActivity;
import com.telsarix.v3mobilesecurity.urlscan.AASMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** C: scans from ScanActivity and AntivirusMonitor; D: what each result card on the main screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCardsTest.RecordingNotificationManager.class)
public class ScanCardsTest {
    /**
     * Update server address used where the update step is expected to fail; the quick-scan test
     * asserts a negative lastStatus with it while the scan still completes.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write flags here before starting a scan or screen, and read back what the app
     * recorded, such as lastscan and lastupdate.
     */
    private final PreferenceStore prefs = new PreferenceStore(app);
    private final ScanResultManager results = ScanResultManager.getInstance(app);
    /** Notifications posted during the test. */
    private final List<String> seen = RecordingNotificationManager.POSTED;
    private File bad;
    private File pua;

    @Before
    public void setUp() throws Exception {
        clearSingletons();
        // seen aliases a static list in the notification shadow, which keeps every text across
        // tests unless it is cleared here.
        seen.clear();
        // bad carries the malware marker, pua the PUA marker and good neither; only good is
        // installed here, so each test installs bad or pua itself when it wants them scanned.
        File dir = new File(app.getCacheDir(), "apks");
        bad = write(new File(dir, "bad.apk"), "xx TELSARIX-AV-TEST-SAMPLE-A xx");
        pua = write(new File(dir, "pua.apk"), "xx TELSARIX-PUA-TEST-SAMPLE-A xx");
        install("com.example.good", write(new File(dir, "good.apk"), "nothing here"));
    }

    @After
    public void tearDown() throws Exception {
        long end = System.currentTimeMillis() + 5000; // a running update or scan holds the unload
        // Polls in 100 ms steps until both static instances are gone or the five-second deadline
        // passes; past the deadline the loop just stops and the fields are nulled below.
        while ((value(UpdateAsyncTask.class, "instance") != null || ListScanTask.getInstance() != null)
                && System.currentTimeMillis() < end) {
            idle(100);
        }
        clear(UpdateAsyncTask.class, "instance"); // left behind only by a failed test
        clear(UpdateAsyncTask.class, "latch");
        // Undoes acceptEngineLicence: with the engine unloaded and the licence override reset to
        // null, the next test starts with an engine that refuses the licence unless it accepts it
        // again.
        unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
        clearSingletons();
    }

    /** Behind the licence check: the test tells the stand-in to accept, as ScanJobsTest does. */
    private void acceptEngineLicence(String updateServer) throws Exception {
        String license = app.getString(R.string.SDK_LICENSE);
        EngineManagerWrapper.acceptLicenseForTest(license);
        SdkManager.init(app, license);
        // The update config gets one server line, so a later scan's update step contacts
        // updateServer; with CLOSED that step fails and the scan carries on without it.
        write(new File(app.getFilesDir(), "telsarix/engine/SUarez/conf/update.cfg"), "server=" + updateServer + "\n");
        // Cleared again after init, so no instance created before the licence was accepted is
        // reused.
        clearSingletons();
    }

    // ---- C: scans ----

    @Test
    public void guardScanUpdatesEngineThenChecksDeviceAndAppsAndShowsCounts() throws Exception {
        File served = write(new File(app.getCacheDir(), "served/v3mobilen.v3d"), "version=20261215\n");
        // The server serves the folder holding the newer definitions file; the engine's copy must
        // contain its version afterwards, showing the update ran before the scan.
        UpdateServer server = new UpdateServer(served.getParentFile(), 0);
        try {
            acceptEngineLicence(server.getUrl());
            prefs.putBoolean("system.lock", true); // no screen lock set: a weak point
            install("com.example.bad", bad);
            ScanActivity scan = scan(ScanActivity.SCAN_TYPE_GUARD);

            // the update step fetched the newer set, then the scan went on
            assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(),
                    "telsarix/engine/v3mobilen.v3d").toPath()), "UTF-8").contains("20261215"));
            assertEquals(1, ScanManager.getInstance(app).lastStatus);
            assertTrue(prefs.getLong("lastupdate", 0) > 0);
            assertEquals(102, cardOf("com.example.bad").getState());
            // This card exists only because system.lock was set before the scan; the quick scan
            // below sets the same flag and expects no such card.
            assertNotNull(card(111));
            assertEquals("Android-Trojan/Telsarix.TestSample.A",
                    new SecurityDbManager(app).findLogByFilePath(bad.getAbsolutePath()).getMalname());
            // seen is passed as the failure message, so a failing run prints every notification
            // text recorded.
            assertTrue(seen.toString(), seen.contains(app.getString(R.string.SCAN_NOTI_TXT041)));

            idle(3000); // the ring fades, then the result
            // text_scan_cnt reads like "12 / 12"; once done both halves must match, and the first
            // half also feeds the items-scanned line.
            String[] counts = text(scan, R.id.text_scan_cnt).split(" / ");
            assertEquals(counts[1], counts[0]);
            assertEquals("Threats found: 1", text(scan, R.id.tvInfectedCnt));
            assertEquals("Device issues: 1", text(scan, R.id.tvDeviceWeakpointCnt));
            assertEquals("Items scanned: " + counts[0], text(scan, R.id.tvScanedCnt));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void quickAppScanUpdatesThenScansAppsWithTheChosenOptions() throws Exception {
        // CLOSED makes the update step fail; the negative lastStatus below shows the scan went
        // ahead anyway.
        acceptEngineLicence(CLOSED);
        prefs.putBoolean("system.lock", true);
        // With scanpua on the scan screen reports the pua app as well; the background rescan test
        // sets the same flag and expects no pua card.
        prefs.putBoolean("scanpua", true);
        install("com.example.bad", bad);
        install("com.example.pua", pua);
        scan(ScanActivity.SCAN_TYPE_APPS);

        assertTrue(ScanManager.getInstance(app).lastStatus < 0); // the update failed, the scan went on
        assertEquals(100, cardOf("com.example.bad").getKind());
        assertEquals(102, cardOf("com.example.pua").getKind()); // PUA, found with the option on
        assertNull(card(111)); // no device step in a quick scan
        assertTrue(prefs.getLong("lastscan", 0) > 0);
        assertNotNull(new SecurityDbManager(app).findLogByFilePath(bad.getAbsolutePath()));
    }

    @Test
    public void initialScanBlocksBackRecordsFailedUpdateAndCompletes() throws Exception {
        acceptEngineLicence(CLOSED);
        install("com.example.bad", bad);
        // The intent has no SCAN_TYPE_KEY extra, so ScanActivity takes the default path that this
        // test treats as the initial scan.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class)).create();
        ScanActivity scan = controller.get();
        // Back is pressed after create only, before start and resume, and must be ignored while
        // the initial scan is pending.
        scan.onBackPressed();
        assertFalse(scan.isFinishing());
        // The rest of the lifecycle runs only after the back check; the test then waits for
        // SCAN_TYPE_DONE.
        controller.start().postCreate(null).resume().visible();
        await(() -> scan.scanType == ScanActivity.SCAN_TYPE_DONE);

        assertTrue(prefs.getBoolean("initscancompleted", false));
        assertEquals("0", card(203).getLasttime()); // update overdue, never updated
        assertTrue(card(203).getKind() < 0);
        assertNotNull(cardOf("com.example.bad"));
        // Once the scan is done, back is honoured and hands RESULT_UPDATED to the caller.
        scan.onBackPressed();
        assertEquals(ScanActivity.RESULT_UPDATED, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanEndsWithoutResultsWhileTheEngineRefusesTheLicence() throws Exception {
        // No acceptEngineLicence here, so the engine refuses the licence; the scan helper still
        // sees SCAN_TYPE_DONE, no card is stored and the SCAN_NOTI_TXT031 text is posted.
        install("com.example.bad", bad);
        scan(ScanActivity.SCAN_TYPE_APPS);
        assertTrue(results.getAllRecords().isEmpty());
        assertTrue(seen.contains(app.getString(R.string.SCAN_NOTI_TXT031)));
    }

    @Test
    public void antivirusMonitorRescansInBackgroundAndOpensMainWhenInfected() throws Exception {
        acceptEngineLicence(CLOSED);
        // Both flags are set before the monitor exists; the asserts below expect the smart-update
        // receiver and its alarm to be registered after the scan.
        prefs.putBoolean("initscancompleted", true);
        prefs.putBoolean("smartupdate", true);
        install("com.example.bad", bad);

        // Only getInstance is called: creating the monitor in MODE_NOTIFY is what starts the
        // background scan that the next line waits out.
        AntivirusMonitor.getInstance(app, AntivirusMonitor.MODE_NOTIFY);
        await(() -> !ScanManager.getInstance(app).isScanning());

        assertNotNull(cardOf("com.example.bad"));
        assertTrue(seen.contains(app.getString(R.string.SCAN_NOTI_TXT041)));
        // With a threat found, the next activity started from the application is DummyMain.
        assertEquals(DummyMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof SmartUpdateReceiver));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched on an action ending in SMART_UPDATE_TIME, so whatever prefix the
        // action has does not matter here.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation)
                .getSavedIntent().getAction().endsWith("SMART_UPDATE_TIME")));
    }

    @Test
    public void backgroundRescanKeepsPlainScopeAndDropsAppCardsNoLongerFound() throws Exception {
        acceptEngineLicence(CLOSED);
        prefs.putBoolean("scanpua", true); // read only by the scan screen's scan types
        install("com.example.bad", bad);
        install("com.example.pua", pua);
        // A file card for bad's path, with no package, is stored before any scan; the rescans
        // below must keep it.
        results.addRecord("x", 100, 100, 100, bad.getAbsolutePath(), null, false, true);
        // Two rescans in a row: with the plain scope neither cards pua, and the second must not
        // add a second card for bad, leaving the file card plus one app card.
        manualScan();
        manualScan();
        assertNull(cardOf("com.example.pua"));
        assertEquals(2, results.getAllRecords().size()); // a known threat is carded once

        // With the marker gone, the next rescan finds the app clean and drops its card, while the
        // file card for the same path stays.
        write(bad, "cleaned");
        manualScan();
        assertNull(cardOf("com.example.bad"));
        assertEquals(1, results.getAllRecords().size()); // the file card stays
    }

    @Test
    public void overdueAndNoticeCardsAreKeptOnce() {
        // Each adding call runs twice; the three kinds must end as three cards, not six.
        for (int i = 0; i < 2; i++) {
            results.checkUpdate(false, -2);
            results.addNoticeRecord(false);
            results.addSecondaryNotice(false);
        }
        assertEquals(3, results.getAllRecords().size());
        // nextupdate a minute ahead means the update is no longer overdue, so after deleting card
        // 203 the next checkUpdate must not add it back.
        prefs.putLong("nextupdate", System.currentTimeMillis() + 60000);
        results.deleteRecordByType(203, false);
        results.checkUpdate(false, -2);
        assertNull(card(203)); // not overdue yet
    }

    // ---- D: cards on the main screen ----

    @Test
    public void removingAMaliciousFileDeletesItAndAnAppOpensTheUninstaller() throws Exception {
        install("com.example.bad", bad);
        // The loose file belongs to no installed app, so its card has null lasttime, while bad's
        // card carries com.example.bad there; the predicates below tell them apart that way.
        File loose = write(new File(app.getCacheDir(), "dl/loose.apk"), "TELSARIX-AV-TEST-SAMPLE-A");
        results.addRecord("x", 100, 100, 100, loose.getAbsolutePath(), null, false, true);
        results.addRecord("x", 100, 100, 102, bad.getAbsolutePath(), "com.example.bad", false, true);
        // A log entry for the loose file, in state 10, lets the test see the delete move it to
        // state 11.
        LogRecorder.getInstance(app).recordEntry(10, "x", 10, loose.getAbsolutePath(), "e", null);
        MainActivity main = mainScreen();

        // Delete on the package-less card removes the file from disk and shows the toast.
        cardView(main, c -> c.getLasttime() == null).findViewById(R.id.rlBtnDelete).performClick();
        assertFalse(loose.exists());
        assertEquals(11, new SecurityDbManager(app).findLogByFilePath(loose.getAbsolutePath()).getState());
        assertEquals(app.getString(R.string.SCAN_RESULT_INST_TOAST01), ShadowToast.getTextOfLatestToast());

        // Delete on the app card only starts the system uninstaller for its package; of the two
        // cards, the app card is the one still stored.
        cardView(main, c -> c.getLasttime() != null).findViewById(R.id.rlBtnDelete).performClick();
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());
        assertEquals(1, results.getAllRecords().size()); // the app's card stays until it is gone
    }

    @Test
    public void aFileThatCannotBeDeletedShowsTheErrorDialog() throws Exception {
        File stuck = new File(app.getCacheDir(), "stuck.apk");
        write(new File(stuck, "inner"), "x"); // a non-empty folder: delete() fails
        results.addRecord("x", 100, 100, 100, stuck.getAbsolutePath(), null, false, true);
        MainActivity main = mainScreen();

        cardView(main, c -> c.getType() == 100).findViewById(R.id.rlBtnDelete).performClick();
        // Deleting a non-empty folder fails, so instead of a toast the card opens
        // FileDeleteErrDialog and the stored record's state becomes 103.
        assertEquals(FileDeleteErrDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(103, card(102).getState());
    }

    @Test
    public void anAdminHoldingAppOpensTheAdminScreenWithFloatingHelp() throws Exception {
        install("com.example.bad", bad);
        ComponentName admin = new ComponentName("com.example.bad", "com.example.bad.Admin");
        // The shadow DevicePolicyManager reports bad's component as an active admin, and
        // DeviceAdminAdd is registered so the intent to it resolves.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
        // stored as an ordinary app card: the main screen makes it 101 while the app holds admin
        results.addRecord("x", 100, 100, 102, bad.getAbsolutePath(), "com.example.bad", false, true);
        MainActivity main = mainScreen();

        // For an admin-holding app, delete leads to the admin screen for that component, remembers
        // the package in devadminapk and starts floating help of type 2.
        cardView(main, c -> c.getType() == 101).findViewById(R.id.rlBtnDelete).performClick();
        assertEquals("com.example.bad", prefs.getString("devadminapk", null));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.settings.DeviceAdminAdd", opened.getComponent().getClassName());
        assertEquals(admin, opened.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        Intent help = shadowOf(main).getNextStartedService();
        assertEquals(FloatingHelpService.class.getName(), help.getComponent().getClassName());
        assertEquals(2, help.getIntExtra("floatinghelptype", 0));
    }

    @Test
    public void weakPointCardsOpenTheSettingsTheyName() throws Exception {
        // These flags and the install_non_market_apps setting set up the weak points whose cards
        // are clicked below; the card of type 110 is saved directly through createRecord.
        prefs.putBoolean("system.lock", true);
        prefs.putBoolean("unknown.src.on", true);
        prefs.putBoolean("rooted", true);
        Settings.System.putInt(app.getContentResolver(), "install_non_market_apps", 1);
        results.saveRecords(new ArrayList<>(Collections.singletonList(ScanResultManager.createRecord(0, 110))), false);
        MainActivity main = mainScreen();

        // The 109 card opens the security settings and starts floating help of type 5 aimed at the
        // Settings package.
        cardView(main, c -> c.getType() == 109).findViewById(R.id.rlBtnResolve).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        Intent help = shadowOf(main).getNextStartedService();
        assertEquals(5, help.getIntExtra("floatinghelptype", 0));
        assertEquals("com.android.settings", help.getStringExtra("floatinghelppkg"));

        // The 111 card opens the set-password screen and shows the SCAN_CARD_FLOA_TOAST02 toast.
        cardView(main, c -> c.getType() == 111).findViewById(R.id.rlBtnResolve).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.SCAN_CARD_FLOA_TOAST02), ShadowToast.getTextOfLatestToast());

        // Resolving the 110 card asks in a dialog; its negative button clears the rooted flag and
        // removes the card.
        cardView(main, c -> c.getType() == 110).findViewById(R.id.rlBtnResolve).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // "done"
        assertFalse(prefs.getBoolean("rooted", true));
        assertNull(card(110));
    }

    @Test
    public void preInstallCardLeadsToItsSettingsOrIsDismissed() throws Exception {
        // Both flags and the default installer must be in place before mainScreen, since the card
        // list is built when the screen starts.
        prefs.putBoolean("preinstallscan", true);
        prefs.putBoolean("preinstallscaninit", true);
        systemInstallerIsDefault(); // the main screen cards it
        MainActivity main = mainScreen();

        cardView(main, c -> c.getType() == 108).findViewById(R.id.rlSetting).performClick();
        assertEquals(PreInstallScanSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Later asks for confirmation; accepting turns preinstallscan off and removes the card,
        // while the settings button above only opens PreInstallScanSettingActivity.
        cardView(main, c -> c.getType() == 108).findViewById(R.id.rlLater).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("preinstallscan", true));
        assertNull(card(108));
    }

    @Test
    public void overdueUpdateCardOpensTheUpdateScreen() throws Exception {
        // checkUpdate with this status stores the 203 card before the screen starts; its update
        // button must open UpdateActivity.
        results.checkUpdate(false, -1032);
        MainActivity main = mainScreen();
        cardView(main, c -> c.getType() == 203).findViewById(R.id.rlUpdateButton).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void antiTheftCardReopensTheWizard() throws Exception {
        // The 701 card is stored before the screen is built; its button reopens ATWizardActivity
        // with extra_config 5.
        results.addSecondaryNotice(false);
        MainActivity main = mainScreen();
        cardView(main, c -> c.getType() == 701).findViewById(R.id.rlAntiTheftBtn).performClick();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(ATWizardActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(5, wizard.getIntExtra("extra_config", 0));
    }

    @Test
    public void messageCardsAreClearedByEitherButton() throws Exception {
        // Results 9 and 7 give the 120 and 121 cards the lookups below expect; number and id end
        // in the result so the two messages differ, since adding an equal message a second time
        // removes its card.
        for (int result : new int[]{9, 7}) {
            AASMessage message = new AASMessage("010-1234-567" + result, "text", "150000000000" + result, "http://x.test");
            message.setCheckResult(result);
            results.addMessage(message, false);
        }
        MainActivity main = mainScreen();
        cardView(main, c -> c.getType() == 120).findViewById(R.id.rlOk).performClick();
        assertNull(card(120));
        cardView(main, c -> c.getType() == 121).findViewById(R.id.rlShowBox).performClick();
        assertNull(card(121));
    }

    @Test
    public void aMessageMatchingItsCardRemovesTheCard() {
        AASMessage message = new AASMessage("0101234567", "text", "1500000000009", "http://x.test");
        message.setCheckResult(9);
        results.addMessage(message, false);
        assertNotNull(card(120));
        // The same message added again does not make a second card but removes the existing one.
        results.addMessage(message, false);
        assertNull(card(120));
    }

    // ---- helpers ----

    private ScanActivity scan(int type) throws Exception {
        // setup() runs create through resume, which starts a scan of the given type; the helper
        // then polls until the activity reports SCAN_TYPE_DONE.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra(ScanActivity.SCAN_TYPE_KEY, type)).setup().get();
        await(() -> scan.scanType == ScanActivity.SCAN_TYPE_DONE);
        return scan;
    }

    private void manualScan() throws Exception {
        // Starts ScanManager directly with mode 8, bypassing ScanActivity, so scanpua, which only
        // the scan screen's types read, has no effect; isScanning is polled until it clears.
        ScanManager.getInstance(app).startByMode(8);
        await(() -> !ScanManager.getInstance(app).isScanning());
    }

    private MainActivity mainScreen() throws Exception {
        // Permissions, the stored version code, the first-run flags and the EULA agreement are set
        // before the activity is built; tests store their cards before calling this.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        prefs.putInt("versioncode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        prefs.putBoolean("product_init", true);
        prefs.putBoolean("guidewizard", true);
        prefs.putBoolean("initscancompleted", true);
        EulaUtil.setAgreed(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000); // the card list syncs from the database
        // Drains every activity and service intent the start queued, so a test's getNextStarted
        // calls see only what its own click started.
        while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedService() != null) {
            // drop what the start itself opened
        }
        return main;
    }

    /**
     * Walks the adapter's items in order and builds a fresh view with getView(i, null, list) for
     * the first card that matches, instead of finding an on-screen row; throws when none matches.
     */
    private static SecurityCardView cardView(MainActivity main, Predicate<CardItem> which) {
        ListView list = (ListView) main.findViewById(R.id.lvCards);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test((CardItem) list.getAdapter().getItem(i))) {
                return (SecurityCardView) list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no such card on the main screen");
    }

    /**
     * Clicks a button of the latest dialog, which must be a support AlertDialog, then idles 100 ms
     * before the test's asserts run.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(100);
    }

    /**
     * Reads the stored records, not the screen: the first of that type, or null when there is
     * none.
     */
    private CardItem card(int type) {
        return results.getAllRecords().stream().filter(c -> c.getType() == type).findFirst().orElse(null);
    }

    /**
     * App cards keep the package name in lasttime, so matching it finds an app's card; records
     * with null lasttime never match.
     */
    private CardItem cardOf(String pkg) {
        return results.getAllRecords().stream().filter(c -> pkg.equals(c.getLasttime())).findFirst().orElse(null);
    }

    private static String text(ScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a static field by reflection, opening access first; only static fields work, because
     * null is passed as the instance.
     */
    private static Object value(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Sets a static field to null by reflection, the same way value reads one.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Keeps the text of every notification posted: a short notice is taken down after two seconds of wall time. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * Static so the shadow and the tests share one list through seen; the synchronized wrapper
         * serialises adds from any thread.
         */
        static final List<String> POSTED = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // Only EXTRA_TEXT is kept, as a string, so a notification without text is stored as
            // "null"; super still posts it so shadow queries keep working.
            POSTED.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            super.notify(tag, id, notification);
        }
    }
}
