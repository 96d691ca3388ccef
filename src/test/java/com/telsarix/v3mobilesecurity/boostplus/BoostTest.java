/*
 * Exercises the memory booster and its exclusion list under Robolectric. boostWith fakes a device
 * with known memory, blocks the real process scan and feeds AppItem reports straight into
 * BoostMainActivity's scan callbacks. The tests then read the app list, the freeable-memory text
 * and ProcessKillTask.killTimes, whose keys are the packages the kill task reached. The exclusion
 * tests install fake packages into the shadow PackageManager, drive BoostExceActivtiy and
 * BoostAppListActivity, and check the semicolon-terminated exce_app_list preference. The AsyncTask
 * executor override and killTimes are static, so reset clears both after every test.
 */
package com.telsarix.v3mobilesecurity.boostplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;
import com.telsarix.v3mobilesecurity.boostplus.task.ProcessKillTask;
import com.telsarix.v3mobilesecurity.boostplus.util.SizeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** M1/M2: the booster kills the chosen running apps; the exclusion list keeps apps out of it. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this service supplies the memory totals and records killed packages.
     */
    private final ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @After
    public void reset() {
        // Null puts back the normal AsyncTask executor for the next test.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ProcessKillTask.killTimes.clear();
    }

    /**
     * Advances the paused main looper's clock 1 ms at a time for millis of real time, so delayed
     * posts such as timers and animations fire; a plain idle would not run delayed messages.
     */
    private static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    /** Starts the booster on 4 GB (1 GB free) with apps of the given kilobytes running. */
    private BoostMainActivity boostWith(long... kb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available; percentages below are taken against the total.
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf(manager).setMemoryInfo(info);
        // Robolectric has no process table ("ps" runs on the host) nor per-process memory,
        // so the scan task is held and its reports are made here.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        // Restored at once so later tasks, such as the kill task, do run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (int i = 0; i < kb.length; i++) {
            AppItem item = new AppItem();
            item.packageName = item.label = "com.example.app" + i;
            // Memory is given in kilobytes.
            item.memory = kb[i];
            activity.onProcessScanned(item);
        }
        // Lets the posted list updates land before the scan is declared finished.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onProcessScanFinished(0);
        settle(200);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runningAppsListedKilledAndFreedMemoryShown() {
        // 20480 + 81920 + 40960 KB = 143360 KB = 140 MB, and 140 of 4096 MB is 3.4%, shown
        // truncated as 3%.
        BoostMainActivity activity = boostWith(20480, 81920, 40960);
        ListView list = activity.findViewById(R.id.runapplist);
        // The 81920 KB app comes first, so the list is sorted by memory, largest first.
        assertEquals("com.example.app1", ((AppItem) list.getAdapter().getItem(0)).packageName); // largest first
        assertEquals("140 MB (3%) can be freed", text(activity, R.id.progresstxt));

        // unticking an app (the smallest, last) keeps it running and puts it on the exclusion list
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Each excluded package is followed by a semicolon, including the last one.
        assertEquals("com.example.app0;", new PreferenceStore(app).getString("exce_app_list", ""));
        assertEquals("120 MB (2%) can be freed", text(activity, R.id.progresstxt));

        activity.findViewById(R.id.startboostbtn).performClick();
        settle(1000);
        // the gauge views make these calls from onDraw, which Robolectric does not run
        activity.onDotDrawn(0f, 0f);
        activity.onStartInitFinished();
        activity.onInitCompleted();
        settle(3000);
        // app0 is excluded, so only app1 and app2 are killed.
        assertEquals(new HashSet<>(Arrays.asList("com.example.app1", "com.example.app2")),
                ProcessKillTask.killTimes.keySet());
        // The shadow keeps the last package passed to killBackgroundProcesses, which must be one
        // of the killed ones.
        assertTrue(ProcessKillTask.killTimes.containsKey(shadowOf(manager).getBackgroundPackage()));
        // The freed amount is the 120 MB left after the exclusion, with the same truncated 2%.
        assertEquals("Freed 120 MB of memory (2%).", text(activity, R.id.optresulttxt));
    }

    @Test
    public void percentAndSizeRules() {
        // 100 KB is about 0.002% of 4 GB, yet the text shows 1%, not 0%.
        assertEquals("100 KB (1%) can be freed", text(boostWith(100), R.id.progresstxt));
        // With no apps reported, the info text is the fixed description string instead of a size.
        assertEquals(app.getString(R.string.BOOS_OPTI_DES02), text(boostWith(), R.id.optmeminfotxt));
        // Input is kilobytes: 1536 / 1024 = 1.5 MB, and 2097152 / 1024 / 1024 = 2 GB.
        assertEquals("1.5 MB", SizeFormatter.format(1536));
        assertEquals("2 GB", SizeFormatter.formatSize(2097152));
    }

    @Test
    public void exclusionListAddsInstalledUserAppsAndRemovesThem() {
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.sys"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            // Only com.example.sys is flagged as a system app.
            info.applicationInfo.flags = pkg.endsWith("sys") ? ApplicationInfo.FLAG_SYSTEM : ApplicationInfo.FLAG_INSTALLED;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Runs AsyncTask work at once on the calling thread, so the app lists are filled during
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoostExceActivtiy exce = Robolectric.buildActivity(BoostExceActivtiy.class).setup().get();
        // The add menu item starts the picker; its intent is captured so the picker can be built
        // from it and its result fed back.
        shadowOf(exce).clickMenuItem(R.id.action_boost_add);
        Intent add = shadowOf(exce).getNextStartedActivity();
        BoostAppListActivity picker = Robolectric.buildActivity(BoostAppListActivity.class, add).setup().get();
        settle(1000);
        ListView apps = picker.findViewById(R.id.devapplist);
        // Three rows: a, b and c; the system app and this product are left out.
        assertEquals(3, apps.getAdapter().getCount()); // user apps, not this product nor system apps
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        // Ticking rows 0 and 2 picks a and c, as the stored list below shows.
        apps.performItemClick(apps.getAdapter().getView(2, null, apps), 2, 2);
        // The add button writes the preference right away, before any result returns to the
        // exclusion screen.
        picker.findViewById(R.id.boostsetaddbtn).performClick();
        assertEquals("com.example.a;com.example.c;", new PreferenceStore(app).getString("exce_app_list", ""));

        // Hands the picker's result back to the exclusion screen as the answer to the add intent.
        shadowOf(exce).receiveResult(add, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle(1000);
        ListView excluded = exce.findViewById(R.id.runapplist);
        assertEquals(2, excluded.getAdapter().getCount());
        excluded.performItemClick(excluded.getAdapter().getView(0, null, excluded), 0, 0);
        // Deleting the ticked row 0 removes com.example.a and leaves com.example.c.
        shadowOf(exce).clickMenuItem(R.id.action_boost_del);
        assertEquals("com.example.c;", new PreferenceStore(app).getString("exce_app_list", ""));
    }

    @Test
    public void anAppWhoseNameBeginsAnExcludedOneCanBeExcludedToo() {
        for (String pkg : new String[]{"com.example.a", "com.example.ab"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // com.example.ab is already excluded before the picker opens.
        new PreferenceStore(app).putString("exce_app_list", "com.example.ab;");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoostAppListActivity picker = Robolectric.buildActivity(BoostAppListActivity.class).setup().get();
        settle(1000);
        ListView apps = picker.findViewById(R.id.devapplist);
        // Only com.example.a is listed; com.example.ab is hidden because it is excluded.
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        picker.findViewById(R.id.boostsetaddbtn).performClick();
        // The new entry is appended after the existing one, so com.example.a is not taken as
        // already excluded just because com.example.ab begins with its name.
        assertEquals("com.example.ab;com.example.a;", new PreferenceStore(app).getString("exce_app_list", ""));
    }
}
