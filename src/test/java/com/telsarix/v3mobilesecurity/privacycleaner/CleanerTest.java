package com.telsarix.v3mobilesecurity.privacycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** N1: clipboard and app caches found, cleaned and reported. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lets the scan and clean tasks run on their own threads while the screen handles each report
     * at once (CacheScanTask's reports read a flag the task rewrites for every folder).
     */
    private static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    private File cacheOf(String pkg, int bytes, boolean installed) throws Exception {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        File pkgDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
        File file = new File(pkgDir, "cache/f");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        // On a device the app's external cache dir lies in Android/data, where CleanTask looks;
        // Robolectric puts it elsewhere, so the folder is linked there too.
        File cleanRoot = app.getExternalCacheDir().getParentFile().getParentFile();
        Files.createSymbolicLink(new File(cleanRoot, pkg).toPath(), pkgDir.toPath());
        return file;
    }

    @Test
    public void clipboardAndCachesFoundClearedAndResultShown() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "card 1234"));
        File small = cacheOf("com.example.small", 1000, true);
        File big = cacheOf("com.example.big", 3000, true);
        File gone = cacheOf("com.example.gone", 500, false);

        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        settle(2500);

        ListView list = activity.findViewById(R.id.list_clean);
        CleanerListAdapter adapter = (CleanerListAdapter) list.getAdapter();
        // clipboard row, cache header, then the installed apps' caches, largest first
        assertEquals(4, adapter.getCount());
        assertEquals(CleanType.CLIPBOARD, ((CleanItem) adapter.getItem(0)).getCategory());
        assertEquals("com.example.big", ((CleanItem) adapter.getItem(2)).getPath());
        assertEquals(3000, ((CleanItem) adapter.getItem(2)).getSize());
        assertTrue(activity.findViewById(R.id.btn_clean).isEnabled());

        // check the cache header: every cache row is selected with it
        adapter.getView(1, null, list).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        settle(3000);

        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        assertFalse(small.exists());
        assertFalse(big.exists());
        assertTrue(gone.exists());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4000, result.getLongExtra("cleaned_size", 0));
    }

    @Test
    public void sizesFormatInBinaryUnits() {
        assertEquals("1023 B", PrivacyCleaner.formatSize(1023));
        assertEquals("1.5 KB", PrivacyCleaner.formatSize(1536));
        assertEquals("2 GB", PrivacyCleaner.formatSize(2L * 1024 * 1024 * 1024));
    }
}
