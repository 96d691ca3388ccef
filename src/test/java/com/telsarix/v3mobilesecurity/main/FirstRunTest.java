/*
 * Walks the first run as MainActivity drives it. Each setup step is opened for a result; the test
 * opens that screen itself, completes it and hands the result code back to main with
 * receiveResult, after which main opens the next unfinished step. Some steps end on background
 * work or timers, so await polls the main looper up to 200 times, 50 ms apart (about ten seconds).
 * The second test clears one stored step at a time and restarts main to show that the first flag
 * still false picks the screen. MainActivity.isRunning is static and is cleared before every fresh
 * MainActivity.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanActivity;
import com.telsarix.v3mobilesecurity.auth.stub.LicenceServer;
import com.telsarix.v3mobilesecurity.guidewizard.EulaSupportActivity;
import com.telsarix.v3mobilesecurity.guidewizard.GWizardActivity;
import com.telsarix.v3mobilesecurity.guidewizard.PermissionSettingActivity;
import com.telsarix.v3mobilesecurity.service.StaticService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The first run from the launcher, as a new user walks it, and the order of its steps. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);

    @Before
    public void setUp() {
        MainActivity.isRunning = false;
    }

    /**
     * Builds and sets up whichever activity class the intent names, so each step opens from
     * exactly the intent main produced.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * await returns quietly when time runs out; callers make their own asserts afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The next screen main opens for a result (plain starts are skipped). */
    private static ShadowActivity.IntentForResult nextFrom(Activity main) throws Exception {
        // A one-element array lets the lambda hand the found start back out.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> {
            ShadowActivity.IntentForResult started;
            // Drains every queued for-result start, skipping those with a negative request code or
            // no explicit component, so plain starts and implicit intents never count as a step.
            while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (started.requestCode >= 0 && started.intent.getComponent() != null) {
                    next[0] = started;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static void assertOpens(Class<?> screen, int requestCode, ShadowActivity.IntentForResult next) {
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    /**
     * Empties the shadow's queue of started services and returns their class names. A call
     * therefore also discards earlier entries, which the second test relies on before its final
     * restart.
     */
    private java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Drops any starts the previous main left queued so nextFrom only sees the new main's
     * requests.
     */
    private MainActivity restart(Activity previous) {
        while (shadowOf(previous).getNextStartedActivityForResult() != null) {
        }
        MainActivity.isRunning = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunFromLauncherReachesTheMainScreen() throws Exception {
        // A local licence server answers the EULA step; it is stopped in finally so the port is
        // free for later tests.
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        try {
            // Started from the launcher, DummyMain finishes at once; the MainActivity intent it
            // started is used to build main.
            Activity dummy = Robolectric.buildActivity(DummyMain.class, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, DummyMain.class)).setup().get();
            assertTrue(dummy.isFinishing());
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(dummy).getNextStartedActivity()).setup().get();

            // A2: the permission screen; granted, it closes with RESULT_OK two seconds later
            ShadowActivity.IntentForResult next = nextFrom(main);
            assertOpens(PermissionSettingActivity.class, 10, next);
            Activity permission = open(next.intent);
            permission.findViewById(R.id.per_set_btn).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
            assertEquals(5007, asked.requestCode);
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
            // is reported granted.
            permission.onRequestPermissionsResult(5007, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            // Idling three seconds covers the two-second delay before the permission screen
            // closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(permission.isFinishing());
            // main only moves on when it receives a result, so each step's code is fed back by
            // hand.
            shadowOf(main).receiveResult(next.intent, shadowOf(permission).getResultCode(), null);

            // product data set up, then the EULA, accepted against the licence server (expired: free mode)
            next = nextFrom(main);
            assertOpens(EulaSupportActivity.class, 0, next);
            assertTrue(prefs.getBoolean("product_init", false));
            Activity eula = open(next.intent);
            // After ticking and Next, the screen finishes only after the server round trip, so
            // await polls for it. Its result 70 is then passed to main.
            eula.findViewById(R.id.tbEULA).performClick();
            eula.findViewById(R.id.btnNext).performClick();
            await(eula::isFinishing);
            assertEquals(70, shadowOf(eula).getResultCode());
            shadowOf(main).receiveResult(next.intent, 70, null);
            assertTrue(EulaUtil.isAgreed(app));

            // A3: the wizard: PUA on, updates over Wi-Fi only, done (1000)
            next = nextFrom(main);
            assertOpens(GWizardActivity.class, 1, next);
            Activity wizard = open(next.intent);
            assertEquals(3, ((android.view.ViewGroup) wizard.findViewById(R.id.layout_stepprogress)).getChildCount());
            wizard.findViewById(R.id.rlScanPUA).performClick();
            // Each pass idles a second for the page to settle, then presses Next. On the second
            // page the Wi-Fi-only option is picked first, and the third press ends the wizard with
            // result 1000.
            for (int step = 1; step <= 3; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (step == 2) {
                    wizard.findViewById(R.id.rlUpdateWifi).performClick();
                }
                wizard.findViewById(R.id.btnNext).performClick();
            }
            assertEquals(1000, shadowOf(wizard).getResultCode());
            assertTrue(prefs.getBoolean("scanpua", false));
            assertTrue(prefs.getBoolean("wifionly", false));
            assertTrue(prefs.getBoolean("smartupdate", false));
            shadowOf(main).receiveResult(next.intent, 1000, null);
            assertTrue(prefs.getBoolean("guidewizard", false));

            // A4: the initial scan runs to its end with the engine refused; back returns to main
            next = nextFrom(main);
            assertOpens(ScanActivity.class, 3, next);
            assertEquals(1, next.intent.getIntExtra(ScanActivity.SCAN_TYPE_KEY, -1));
            ScanActivity scan = (ScanActivity) open(next.intent);
            // The scan runs in the background, so the stored completion flag is polled rather than
            // read once.
            await(() -> prefs.getBoolean("initscancompleted", false));
            assertTrue(prefs.getBoolean("initscancompleted", false));
            scan.onBackPressed();
            assertTrue(scan.isFinishing());
            // Once the scan is done main starts StaticService and shows either the safe or the
            // warning page, depending on what the scan found.
            assertTrue(startedServices().contains(StaticService.class.getName()));
            assertTrue(main.findViewById(R.id.fragmentSafe).isShown() || main.findViewById(R.id.fragmentWarning).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void initializationOpensTheFirstUnfinishedStep() throws Exception {
        // denied permissions come before everything else
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(PermissionSettingActivity.class, 10, nextFrom(main));

        // Parallel arrays: the stored flag cleared, the screen it must bring back and that
        // screen's request code.
        String[] steps = {"eula", "guidewizard", "initscancompleted"};
        Class<?>[] screens = {EulaSupportActivity.class, GWizardActivity.class, ScanActivity.class};
        int[] codes = {0, 1, 3};
        for (int i = 0; i < steps.length; i++) {
            // Each round restores a finished first run, then clears just one flag. The EULA round
            // also withdraws agreement through EulaUtil, not only the eula flag.
            MainScreenTest.initialized(app);
            if (i == 0) {
                EulaUtil.setAgreed(app, false);
            }
            prefs.putBoolean(steps[i], false);
            main = restart(main);
            assertOpens(screens[i], codes[i], nextFrom(main));
        }

        // everything done: no screen opens, the persistent service starts
        MainScreenTest.initialized(app);
        // Discards services queued by earlier rounds so the check below sees only this start's.
        startedServices();
        main = restart(main);
        shadowOf(Looper.getMainLooper()).idle();
        // With every step done, nothing is opened for a result.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertTrue(startedServices().contains(StaticService.class.getName()));
        assertFalse(main.isFinishing());
    }
}
