/*
 * Builds fixtures for the antivirus Robolectric tests and resets the process between them.
 * Packages and preferred APK handlers go into the shadow package manager, and sample files are
 * written as UTF-8 text. Asynchronous work is driven by stepping the paused main looper, either
 * for a fixed time or until a condition holds. Static fields of app classes are reset by
 * reflection and the engine SDK is unloaded through its private unload method, so setup and
 * teardown keep one test's engines and context from reaching the next.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telsarix.enginesdk.SdkManager;
import com.telsarix.v3mobilesecurity.applock.LockedAppList;
import com.telsarix.v3mobilesecurity.main.MainActivity;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateManager2;
import com.telsarix.v3mobilesecurity.smartupdate.SmartUpdateReceiver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the antivirus tests share: installed apps, sample files, the main looper, process state. */
final class AntivirusTestSupport {
    private AntivirusTestSupport() {
    }

    /**
     * Points the package's sourceDir at the given file, so code that reads the installed APK's
     * path scans this file's text; both package-name fields get the same value.
     */
    static void install(String pkg, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The system's package installer, set "always" for APKs. */
    static PackageManager systemInstallerIsDefault() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName system = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.Start");
        shadowOf(pm).addActivityIfNotPresent(system);
        shadowOf(pm).addIntentFilterForActivity(system, apkFilter());
        // The filter is attached to the activity before it is made preferred, so intent queries
        // find the activity as well as its preference.
        pm.addPreferredActivity(apkFilter(), IntentFilter.MATCH_CATEGORY_TYPE, null, system);
        return pm;
    }

    static IntentFilter apkFilter() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        return filter;
    }

    static File write(File file, String text) throws IOException {
        // The mkdirs result is ignored; if the directory can't be made, the stream's constructor
        // throws instead. An existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static void idle(long ms) {
        // Moves the looper clock ahead by ms and runs the tasks that fall due, since work posted
        // to the paused main looper runs only when the test advances it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(BooleanSupplier done) throws Exception {
        // The 20-second limit is wall-clock time; each round advances the looper 100 ms and sleeps
        // 10 ms so background threads can progress. A condition that is already true returns
        // without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(100);
            Thread.sleep(10);
        }
    }

    /** Process singletons hold the engines, context and state of the test that made them. */
    static void clearSingletons() throws Exception {
        Object[][] fields = {{ScanManager.class, "instance"}, {AntivirusMonitor.class, "instance"},
                {AntivirusMonitor.class, "waitingForScan"},
                {SmartUpdateManager2.class, "instance"}, {SmartUpdateManager.class, "instance"},
                {ScanResultManager.class, "mInstance"}, {LockedAppList.class, "instance"},
                {SmartUpdateReceiver.class, "charging"}, {SmartUpdateReceiver.class, "screenOff"},
                {MainActivity.class, "isRunning"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // A null receiver works only for static fields; primitive boolean fields get false
            // because they can't hold null, and every other field gets null.
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }

    static void unloadSdk() throws Exception {
        Method unload = SdkManager.class.getDeclaredMethod("unload");
        unload.setAccessible(true);
        // The method is looked up before this check, so a missing unload fails even when no
        // instance exists; with no instance, nothing is invoked.
        if (SdkManager.getInstance() != null) {
            unload.invoke(SdkManager.getInstance());
        }
    }
}
