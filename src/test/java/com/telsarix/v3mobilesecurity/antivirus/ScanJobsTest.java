/*
 * Runs antivirus jobs with the engine licence accepted in setUp and checks the cards, log entries,
 * preferences and notifications they leave. Scans begin from ScanActivity's scan button, from a
 * PACKAGE_ADDED broadcast handed to MainEventReceiver, or straight from ScanManager, and each test
 * polls until the result shows. tearDown clears the licence acceptance and unloads the SDK, so
 * later tests start with an engine that refuses the licence.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import static com.telsarix.v3mobilesecurity.antivirus.AntivirusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.up.EngineManagerWrapper;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.main.MainEventReceiver;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Antivirus jobs, begun behind the engine's licence check (the test tells the stand-in to accept). */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File sample;
    private File clean;

    @Before
    public void setUp() throws Exception {
        String license = app.getString(R.string.SDK_LICENSE);
        EngineManagerWrapper.acceptLicenseForTest(license);
        SdkManager.init(app, license);
        clearSingletons();
        // bad.apk carries the malware marker and good.apk none; neither is installed until a test
        // calls install.
        File dir = new File(app.getCacheDir(), "apks");
        sample = write(new File(dir, "bad.apk"), "xx TELSARIX-AV-TEST-SAMPLE-A xx");
        clean = write(new File(dir, "good.apk"), "nothing here");
    }

    @After
    public void tearDown() throws Exception {
        clearSingletons();
        unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
    }

    @Test
    public void deviceScanFromScanActivityFindsPlantedAppAndPassesCleanOne() throws Exception {
        install("com.example.bad", sample);
        install("com.example.good", clean);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra(ScanActivity.SCAN_TYPE_KEY,
                        ScanActivity.SCAN_TYPE_DEVICE)).setup().get();

        // Unlike the scan types ScanCardsTest uses, this device scan is started by clicking
        // btnScan after setup, and only then awaited.
        activity.findViewById(R.id.btnScan).performClick();
        await(() -> activity.scanType == ScanActivity.SCAN_TYPE_DONE);

        List<String> paths = recordPaths();
        assertTrue(paths.toString(), paths.contains(sample.getAbsolutePath()));
        assertTrue(!paths.contains(clean.getAbsolutePath()));
        assertEquals("Android-Trojan/Telsarix.TestSample.A",
                new SecurityDbManager(app).findLogByFilePath(sample.getAbsolutePath()).getMalname());
        assertTrue(new PreferenceStore(app).getLong("lastscan", 0) > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only checks that some notification was posted, not which one.
        assertTrue(shadowOf(nm).getAllNotifications().size() > 0);
    }

    @Test
    public void installedPackageIsScannedThroughMainEventReceiver() throws Exception {
        new PreferenceStore(app).putBoolean("initscancompleted", true);
        install("com.example.good", clean);
        added("com.example.good");
        install("com.example.bad", sample);
        added("com.example.bad");
        // The scan runs after onReceive returns, so the records are polled until bad's path shows
        // up; good's path must still be absent.
        await(() -> recordPaths().contains(sample.getAbsolutePath()));
        assertTrue(!recordPaths().contains(clean.getAbsolutePath()));
    }

    @Test
    public void scanThatCannotStartWithoutAnEngineLetsTheNextOneStart() throws Exception {
        // Unloads the engine and drops the acceptance setUp made; startManualScan must then fail
        // to start and leave isScanning false, so a later scan is not blocked.
        unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
        ScanManager scans = ScanManager.getInstance(app);
        scans.startManualScan();
        assertFalse(scans.isScanning());
    }

    private void added(String pkg) {
        // Calls the receiver directly with a package: data URI, the form a PACKAGE_ADDED intent
        // carries.
        new MainEventReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_ADDED",
                Uri.parse("package:" + pkg)));
    }

    private List<String> recordPaths() {
        List<String> paths = new ArrayList<>();
        // Paths of all stored cards, in the order getAllRecords returns them.
        for (CardItem item : ScanResultManager.getInstance(app).getAllRecords()) {
            paths.add(item.getPath());
        }
        return paths;
    }

}
