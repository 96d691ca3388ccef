/*
 * Exercises the app lock end to end: choosing apps on AppLockActivity, the StaticService tick that
 * finds the foreground app and shows PincodeActivity over a locked one, the unlock and cache
 * rules, and the restart on boot. The foreground app comes from UsageStatsManager once usage
 * access is granted, which lockMail sets up, and from the running process list otherwise; used()
 * fakes usage with rising timestamps. AsyncTasks run inline through overrideExecutor, and
 * started() skips unrelated intents to reach the pin screen or the service start with request code
 * 100.
 */
package com.telsarix.v3mobilesecurity.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.*;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannedString;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.main.MainEventReceiver;
import com.telsarix.v3mobilesecurity.pincode.PincodeActivity;
import com.telsarix.v3mobilesecurity.service.StaticService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** App lock: choosing apps, the lock StaticService's tick enforces, unlock and cache, restart after boot. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String MAIL = "com.example.mail", MAPS = "com.example.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Start of the fake usage timeline, 9 s in the past; used() advances it 100 ms per package, so
     * later calls always look more recent.
     */
    private long time = System.currentTimeMillis() - 9000;

    /** The lock's singletons and the service's timers outlive a test: each starts as a new process would. */
    @Before
    public void newProcessPaid() {
        // Nulls both lock singletons, the unlocked package and the service timers, then sets auth
        // status 1, the status the tests run under; unpaid() sets 0 again.
        ReflectionHelpers.setStaticField(AppLockManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockedAppList.class, "instance", null);
        AppLockManager.unlockedPackage = "";
        timers().clear();
        AuthManager.getInstance(app).setAuthStatus(1);
    }

    @After
    public void unpaid() {
        AuthManager.getInstance(app).setAuthStatus(0);
        // Restores the default AsyncTask executor that the list tests replace with an inline one.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static Map<Long, ?> timers() {
        // StaticService's static timer map, keyed by a long; the screen-off test expects key
        // 180000 in it.
        return ReflectionHelpers.getStaticField(StaticService.class, "serviceTargets");
    }

    /**
     * Registers a launcher activity with the given label; the package and activity name are the
     * same string and only a bare ApplicationInfo is attached.
     */
    private void install(String pkg, CharSequence label) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = pkg;
        ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * Checks every group's children for the row whose appName text equals label and returns that
     * row's lockToggle; rows are built fresh with getChildView, and a missing label fails the
     * test.
     */
    private static View toggle(ExpandableListView list, String label) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                if (((TextView) row.findViewById(R.id.appName)).getText().toString().equals(label))
                    return row.findViewById(R.id.lockToggle);
            }
        throw new AssertionError(label);
    }

    @Test
    public void appsAreLockedFromTheListFromSearchAndWithTheirSharedApps() throws Exception {
        install(MAIL, "Mail");
        install(MAPS, "Maps");
        install("com.google.android.apps.plus", "Google+");
        install("com.google.android.apps.photos", "Photos");
        // AsyncTasks run on the calling thread, so the app list loads during setup; the main
        // looper is then idled to deliver its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        shadowMainLooper().idle();
        ExpandableListView list = screen.findViewById(R.id.appList);
        // All four launcher apps appear in group 0.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
        LockedAppList locked = LockedAppList.getInstance(app);

        toggle(list, "Mail").performClick();
        // Locking Mail writes the list file with one package per line: here MAIL followed by a
        // newline.
        assertEquals(MAIL + "\n", new String(Files.readAllBytes(new File(app.getDir("applock", 0), "applocklist").toPath())));
        // LOCK_TTL012 is formatted with the locked count, here 1.
        assertEquals(String.format(app.getString(R.string.LOCK_TTL012), 1), ((TextView) screen.findViewById(R.id.titleText)).getText());

        ((SearchView) screen.menu.findItem(R.id.action_search).getActionView()).setQuery("ma", false);
        // The search "ma" yields two results, Mail and Maps; the list is laid out so its second
        // row exists before that row's toggle is clicked.
        RecyclerView results = screen.findViewById(R.id.resultList);
        assertEquals(2, results.getAdapter().getItemCount());
        results.layout(0, 0, 500, 500);
        results.getChildAt(1).findViewById(R.id.lockToggle).performClick();
        assertTrue(locked.isLocked(MAPS));

        // Toggling Photos shows a dialog whose lock button also locks Google+, bringing the count
        // to four: Mail, Maps, Photos and Google+.
        toggle(list, "Photos").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_btn).performClick();
        assertTrue(locked.isLocked("com.google.android.apps.plus"));
        assertEquals(4, locked.getLockedCount());

        // The power button turns the lock off, which disables the row toggles, and a second press
        // turns it back on.
        screen.findViewById(R.id.powerBtn).performClick();
        assertFalse(AppLockManager.getInstance(app).isPowerDownEnabled());
        assertFalse(toggle(list, "Mail").isEnabled());
        screen.findViewById(R.id.powerBtn).performClick();
        assertTrue(AppLockManager.getInstance(app).isPowerDownEnabled());

        // After three clicks on cacheCheck the test expects the cache to be on.
        for (int i = 0; i < 3; i++) screen.findViewById(R.id.cacheCheck).performClick();
        assertTrue(AppLockManager.getInstance(app).isCacheEnabled());
    }

    @Test
    public void anAppWithAStyledLabelIsListed() {
        // A SpannedString label, not a String, must still be listed and matched by its text.
        install(MAIL, new SpannedString("Mail"));
        install(MAPS, "Maps");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        shadowMainLooper().idle();
        ExpandableListView list = screen.findViewById(R.id.appList);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertNotNull(toggle(list, "Mail"));
    }

    /** Mail is locked; usage access is granted. */
    private AppLockManager lockMail() {
        // Mail is added and the list saved, a usage-access settings activity is registered and the
        // usage-stats app op is allowed for this app's uid, so the lock can read usage stats.
        LockedAppList.getInstance(app).getLockedPackages().add(MAIL);
        LockedAppList.getInstance(app).saveToFile();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), new ResolveInfo());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return AppLockManager.getInstance(app);
    }

    /** Each package is used after the ones before it. */
    private void used(String... pkgs) {
        // Each package gets a daily usage entry whose timestamps advance by 100 ms, so the last
        // package named is the most recently used.
        for (String p : pkgs)
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(p).setFirstTimeStamp(time).setLastTimeStamp(time += 100).setLastTimeUsed(time).build());
    }

    /**
     * Pulls started intents until one matches: for services a request code extra of 100, for
     * activities PincodeActivity; non-matching ones are consumed, and null comes back when the
     * queue runs out.
     */
    private Intent started(boolean service) {
        Intent i;
        do i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
        while (i != null && (service ? i.getIntExtra(StaticService.EXTRA_REQ_CODE, 0) != 100
                : !PincodeActivity.class.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    @Test
    public void theServiceTickShowsThePinScreenOverALockedAppAndFinishesItWhenLeft() {
        AppLockManager lock = lockMail();
        used(MAPS, MAIL);
        // startService only queues the service intent; the test builds StaticService from it and
        // runs one start command, which is the tick.
        lock.startService();
        Robolectric.buildService(StaticService.class, started(true)).create().startCommand(0, 1);
        shadowMainLooper().idle();
        Intent pin = started(false);
        // With Mail most recent, the pin screen opens with request id 8 and Mail's package.
        assertEquals(8, pin.getIntExtra("pincode_reqid", 0));
        assertEquals(MAIL, pin.getStringExtra("pincode_pkg"));

        PincodeActivity screen = Robolectric.buildActivity(PincodeActivity.class, pin).setup().get();
        // Making this app the most recent and sending event 3 finishes the pin screen, since Mail
        // is no longer on top.
        used(MAPS, app.getPackageName());
        lock.onServiceEvent(app, 3);
        shadowMainLooper().idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unlockHoldsWhileTheAppStaysOnTopAndTheCacheUntilScreenOff() {
        AppLockManager lock = lockMail();
        used(MAPS, MAIL);
        // Three cases each keep the pin screen away while Mail is on top: Mail marked unlocked,
        // the keyguard locked, and Mail cached with the cache on.
        lock.markUnlocked(MAIL);
        lock.onServiceEvent(app, 3);
        assertNull(started(false));
        lock.resetUnlocked();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        lock.onServiceEvent(app, 3);
        assertNull(started(false));
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        lock.setCacheEnabled(true);
        lock.cachePackage(MAIL);
        lock.onServiceEvent(app, 3);
        assertNull(started(false));

        lock.markUnlocked(MAIL);
        // Screen off clears the unlocked package and adds a timer keyed 180000; the next tick then
        // shows the pin screen again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowMainLooper().idle();
        assertEquals("", lock.getUnlockedPackage());
        assertTrue(timers().containsKey(180000L));
        lock.onServiceEvent(app, 3);
        assertNotNull(started(false));
    }

    @Test
    public void withoutUsageAccessTheFirstRunningProcessIsTheForegroundApp() {
        // No usage access is set up here, so the lock takes the first running process as the
        // foreground app: with Maps first there is no pin screen, with Mail first there is one.
        LockedAppList.getInstance(app).getLockedPackages().add(MAIL);
        RunningAppProcessInfo mail = new RunningAppProcessInfo(MAIL, 1, new String[]{MAIL});
        RunningAppProcessInfo maps = new RunningAppProcessInfo(MAPS, 2, new String[]{MAPS});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(maps, mail));
        AppLockManager.getInstance(app).onServiceEvent(app, 3);
        assertNull(started(false));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(mail, maps));
        AppLockManager.getInstance(app).onServiceEvent(app, 3);
        assertNotNull(started(false));
    }

    @Test
    public void bootRestartsTheLockOnlyWithAValidLicence() {
        // With Mail locked and initscancompleted set, a boot broadcast starts the lock service;
        // after auth status 3 the same broadcast starts nothing, and the timers are cleared
        // between the two.
        lockMail();
        new PreferenceStore(app).putBoolean("initscancompleted", true);
        new MainEventReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(started(true));
        timers().clear();
        AuthManager.getInstance(app).setAuthStatus(3);
        new MainEventReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(started(true));
    }
}
