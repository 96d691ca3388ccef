/*
 * Exercises MainActivity after setUp stores a finished first run and licence status 3. The status
 * page swaps between the safe fragment and the warning cards as ScanResultManager records come and
 * go. Side menu rows open their screen or PremiumDialog depending on the status, the from extra
 * launches screens, and back behaves differently on each page. Tests start main through start,
 * which idles the looper one second so posted work settles. They clear the static
 * MainActivity.isRunning before every new start, because DummyMain forwards to a running main
 * instead.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.boostplus.BoostMainActivity;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.patch.PatchUpdater;
import com.telsarix.v3mobilesecurity.pincode.PincodeSettingActivity;
import com.telsarix.v3mobilesecurity.privacycleaner.CleanActivity;
import com.telsarix.v3mobilesecurity.setting.SettingPreferenceActivity;
import com.telsarix.v3mobilesecurity.urlscan.USMainActivity;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

/** The main screen after the first run: status, side menu gates, quick launch codes, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The state a finished first run leaves. */
    static void initialized(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putInt("versioncode", PackageUtils.getVersionCode(app));
        prefs.putBoolean("product_init", true);
        EulaUtil.setAgreed(app, true);
        prefs.putBoolean("guidewizard", true);
        prefs.putBoolean("initscancompleted", true);
    }

    @Before
    public void setUp() {
        MainActivity.isRunning = false;
        initialized(app);
        // Status 3 reads as not valid in PremiumGateTest, so premium rows start locked.
        AuthManager.getInstance(app).setAuthStatus(3);
    }

    /**
     * from carries the quick launch code; callers pass -1 when no launch is wanted.
     */
    private MainActivity start(int from) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from", from)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private String nextScreen(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when main started nothing, which several checks expect.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Pause and resume make main re-read the records, and the one-second idle lets that refresh
     * finish.
     */
    private void resync(ActivityController<MainActivity> controller) {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void statusShowsTheSafePageOrTheWarningCardsAndDropsCardsOfDeletedFiles() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.findViewById(R.id.fragmentSafe).isShown());
        assertEquals(app.getString(R.string.MAIN_SAFE_MSG01), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());

        // An empty file gives the record a real path, so deleting it later must drop the card.
        File bad = new File(app.getCacheDir(), "bad.apk");
        new FileOutputStream(bad).close();
        ScanResultManager.getInstance(app).addRecord("Test/Bad", 102, 0, 0, bad.getAbsolutePath(), null, false, true);
        resync(controller);
        assertTrue(main.findViewById(R.id.fragmentWarning).isShown());
        // adapter.items is read directly to count the warning cards.
        assertEquals(1, ((FragmentWarning) main.getFragmentManager().findFragmentById(R.id.fragmentWarning)).adapter.items.size());

        assertTrue(bad.delete());
        resync(controller);
        // With the file gone, the resume pass removes both the card and the stored record, and
        // with nothing left the safe page returns.
        assertEquals(0, ((FragmentWarning) main.getFragmentManager().findFragmentById(R.id.fragmentWarning)).adapter.items.size());
        assertEquals(0, ScanResultManager.getInstance(app).getAllRecords().size());
        assertTrue(main.findViewById(R.id.fragmentSafe).isShown());
    }

    @Test
    public void sideMenuGatesFollowTheLicenceStatus() {
        MainActivity main = start(-1);
        ListView menu = main.findViewById(R.id.lvSideMenu);
        // expired (the licence server's answer): URL scan, app lock and gallery ask for premium
        int[] premiumRows = {1, 5, 6};
        int[] premiumTypes = {5, 1, 3};
        for (int i = 0; i < premiumRows.length; i++) {
            shadowOf(menu).performItemClick(premiumRows[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PremiumDialog.class.getName(), next.getComponent().getClassName());
            assertEquals(premiumTypes[i], next.getIntExtra("premiumType", -1));
        }
        // the free rows open directly
        shadowOf(menu).performItemClick(4);
        assertEquals(BoostMainActivity.class.getName(), nextScreen(main));
        shadowOf(menu).performItemClick(9);
        assertEquals(SettingPreferenceActivity.class.getName(), nextScreen(main));

        // paid: URL scan opens
        AuthManager.getInstance(app).setAuthStatus(1);
        shadowOf(menu).performItemClick(1);
        assertEquals(USMainActivity.class.getName(), nextScreen(main));
        // paid, without the camera permission: its dialog; with it: the PIN step (no PIN yet: set one)
        shadowOf(menu).performItemClick(5);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(nextScreen(main));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(menu).performItemClick(5);
        assertEquals(PincodeSettingActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void quickLaunchCodesOpenTheirScreensOnceInitialized() {
        // Each code maps to one screen: 1 scan, 17 boost with boostautorun set, 14 cleaner and 7
        // URL scan, while 15 opens nothing.
        assertEquals(ScanActivity.class.getName(), nextScreen(start(1)));
        MainActivity.isRunning = false;
        Intent boost = shadowOf(start(17)).getNextStartedActivity();
        assertTrue(boost.getBooleanExtra("boostautorun", false));
        MainActivity.isRunning = false;
        assertEquals(CleanActivity.class.getName(), nextScreen(start(14)));
        MainActivity.isRunning = false;
        assertEquals(USMainActivity.class.getName(), nextScreen(start(7)));
        MainActivity.isRunning = false;
        assertNull(nextScreen(start(15)));

        // a running main screen gets the scan code forwarded; other codes are dropped
        MainActivity.isRunning = true;
        Activity dummy = Robolectric.buildActivity(DummyMain.class, new Intent().putExtra("from", 19)).setup().get();
        Intent forwarded = shadowOf(dummy).getNextStartedActivity();
        assertEquals(19, forwarded.getIntExtra("from", -1));
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        dummy = Robolectric.buildActivity(DummyMain.class, new Intent().putExtra("from", 16)).setup().get();
        assertNull(shadowOf(dummy).getNextStartedActivity());

        // before the initial scan, the codes do nothing
        MainActivity.isRunning = false;
        // With initscancompleted cleared, code 1 is not honoured: anything main starts must not
        // carry scan type 16.
        new PreferenceStore(app).putBoolean("initscancompleted", false);
        MainActivity main = start(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next == null || next.getIntExtra(ScanActivity.SCAN_TYPE_KEY, -1) != 16);
    }

    @Test
    public void aMandatoryPatchFromTheLicenceAnswerIsPromptedAtTheNextQuickLaunch() {
        // Result 70 carries a patch version one above the installed one and patch option 1, and is
        // handed straight to main.
        ServerResponse answer = new ServerResponse();
        answer.setResultCode("70");
        answer.setPatchVersion(String.valueOf(PackageUtils.getVersionCode(app) + 1));
        answer.setPatchOption("1");
        answer.setPatchUrl("market://details?id=" + app.getPackageName());
        start(-1).onServerAuthResult(answer);

        MainActivity.isRunning = false;
        // PatchUpdater keeps its dialog in a static field; clearing it before the launch and again
        // at the end makes each test start with none.
        ReflectionHelpers.setStaticField(PatchUpdater.class, "dialog", null);
        MainActivity main = start(1);
        // The pending patch is prompted in place of the scan for code 1: nothing starts and a
        // dialog shows.
        assertNull(nextScreen(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ReflectionHelpers.setStaticField(PatchUpdater.class, "dialog", null);
    }

    @Test
    public void aSecondMainScreenFinishesAndTheFirstResumesUnharmed() {
        // The first main is only paused, so a second is built while isRunning is true. The second
        // finishes itself, and its destroy must not clear the flag the first still relies on.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup().pause();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        assertTrue(second.isFinishing());
        first.resume();
        assertTrue(MainActivity.isRunning);
    }

    @Test
    public void backLeavesTheSafePageOnTheSecondPressAndAsksOnTheWarningPage() {
        MainActivity main = start(-1);
        // On the safe page the first back only shows the exit toast; the second finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.COM_AMS_EXIT), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity.isRunning = false;
        // This record has no file for the resume pass to miss, so main opens on the warning page.
        // There back asks first, and the negative button is the one that exits.
        ScanResultManager.getInstance(app).addRecord("Test/Bad", 203, 0, 0, "update", null, false, true);
        main = start(-1);
        assertTrue(main.findViewById(R.id.fragmentWarning).isShown());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
