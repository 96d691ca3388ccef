/*
 * Runs a list scan as an AsyncTask. start() registers one static instance and a latch, and
 * doInBackground gathers {path, package} targets and hands each one to the loaded engine. The
 * main-thread callbacks then report the outcome, and finish() frees the slot and counts the latch
 * down. Anyone waiting on getLatch() is released when the scan ends, whether it completed, failed
 * or was cancelled.
 */
package com.telsarix.enginesdk.av;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.telsarix.enginesdk.LatchProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * One list scan at a time: start() creates the task, the caller executes it, and it clears itself
 * once the callback has had the result. Installed apps come first (by app scope), then the files
 * of the target directory. Progress is reported as percent, completed and total.
 */
public class ListScanTask extends AsyncTask<Void, Integer, Integer> implements LatchProvider {

    private static ListScanTask instance = null;
    /**
     * Static, so getLatch() returns the latch of the scan in progress; it is null between scans.
     */
    private static CountDownLatch latch = null;

    private final ListScanElement element;
    private final ListScanCallback callback;
    private final ListScanResult result = new ListScanResult();

    private ListScanTask(ListScanElement element, ListScanCallback callback) {
        this.element = element;
        this.callback = callback;
    }

    /**
     * Returns false while another list scan is running.
     */
    public static synchronized boolean start(ListScanElement element, ListScanCallback callback) {
        if (instance != null) {
            return false;
        }
        instance = new ListScanTask(element, callback);
        // A fresh latch for each scan, counted down once by finish().
        latch = new CountDownLatch(1);
        return true;
    }

    public static synchronized ListScanTask getInstance() {
        return instance;
    }

    @Override
    public CountDownLatch getLatch() {
        return latch;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        EngineManagerWrapper engine = EngineManagerWrapper.getLoadedEngine();
        if (engine == null) {
            // With no loaded engine nothing is collected, and this negative value reaches
            // onPostExecute, which reports it through onScanFailed.
            return -300;
        }

        // Each target is {path, packageName}; plain files carry a null package name.
        List<String[]> targets = new ArrayList<>();
        collectApps(targets);
        String dir = element.getTargetDirectory();
        if (dir != null && dir.trim().length() > 0) {
            collectFiles(new File(dir), element.isRecursiveScanOn(), targets);
        }

        result.totalCount = targets.size();
        for (String[] target : targets) {
            // Checked once per target, so a cancel takes effect between two targets.
            if (isCancelled()) {
                break;
            }
            MalwareInfo info = new MalwareInfo();
            // A positive return counts as a detection, and its MalwareInfo is kept in the result.
            if (engine.scanPath(target[0], target[1], element.getScanScope(), info) > 0) {
                result.detectedList.add(info);
            }
            result.completedCount++;
            // Integer division, e.g. 1 of 3 done gives 33 percent; totalCount is at least 1
            // whenever the loop runs.
            publishProgress(result.completedCount * 100 / result.totalCount, result.completedCount,
                    result.totalCount);
        }
        // Math.max covers the empty case: no targets gives 0 * 100 / 1 = 0 rather than a division
        // by zero. After a cancel, this share of the work done is what AsyncTask passes to
        // onCancelled.
        return result.completedCount * 100 / Math.max(1, result.totalCount);
    }

    private void collectApps(List<String[]> targets) {
        int scope = element.getTargetAppScope();
        if (scope == 0) {
            return;
        }
        PackageManager pm = element.getContext().getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Scope 1 keeps only apps without FLAG_SYSTEM, scope 2 keeps every app, and an app
            // whose sourceDir is not an existing file is skipped.
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if ((scope == 2 || !system) && app.sourceDir != null && new File(app.sourceDir).isFile()) {
                targets.add(new String[]{app.sourceDir, app.packageName});
            }
        }
    }

    /**
     * Symbolic links are not followed, so a walk from "/" cannot loop.
     */
    private void collectFiles(File file, boolean recursive, List<String[]> targets) {
        // A target path that is itself a file is scanned alone, whatever the recursion setting.
        if (file.isFile()) {
            targets.add(new String[]{file.getAbsolutePath(), null});
            return;
        }
        // listFiles gives null for a missing path or an unreadable directory, and that adds
        // nothing.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                targets.add(new String[]{child.getAbsolutePath(), null});
            } else if (recursive && child.isDirectory() && !isLink(file, child)) {
                // Without recursion, only the files directly inside the top directory are taken.
                collectFiles(child, true, targets);
            }
        }
    }

    /**
     * A directory counts as a link when its canonical path differs from its parent's canonical
     * path joined with its name.
     */
    private static boolean isLink(File parent, File child) {
        try {
            return !child.getCanonicalFile().equals(
                    new File(parent.getCanonicalFile(), child.getName()));
        } catch (IOException e) {
            // If a path can't be resolved, it is treated as a link and not entered.
            return true;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onScanProgress(values[0], values[1], values[2]);
    }

    @Override
    protected void onPostExecute(Integer complete) {
        try {
            if (complete < 0) {
                callback.onScanFailed(complete, element);
            } else {
                callback.onScanCompleted(complete, element, result);
            }
        } finally {
            // Runs in finally, so the slot and the latch are freed even if the callback throws.
            finish();
        }
    }

    @Override
    protected void onCancelled(Integer complete) {
        try {
            // A null result is reported as 0 percent.
            callback.onScanIncomplete(complete == null ? 0 : complete, element, result);
        } finally {
            finish();
        }
    }

    /**
     * Synchronized with start(), so a new scan can't be registered while the old state is half
     * cleared.
     */
    private static synchronized void finish() {
        instance = null;
        if (latch != null) {
            latch.countDown();
            // Nulled after the count-down, so getLatch() returns null between scans rather than a
            // spent latch.
            latch = null;
        }
    }
}
