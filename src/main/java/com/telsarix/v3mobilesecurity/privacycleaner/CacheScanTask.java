/*
 * Scans for privacy clutter on a background thread and reports each stage to the UI through
 * progress updates. doWork checks browser history (only below API 23), then clipboard text, then
 * sizes each folder under external Android/data whose name is an installed package, adding a
 * CleanItem for each folder with nonzero size. Each update is an Integer array of bar value,
 * CleanType ordinal, found flag and, for cache folders, the new item's index. handleProgress, on
 * the UI thread, turns that array into CleanCallback calls. The cancelled flag is polled between
 * stages and between folders, and the cache items are sorted largest first before the final update
 * at 100.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import junit.framework.Assert;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

public class CacheScanTask extends AsyncTask {
    
    private Context context;
    private ProgressBar progressBar;
    private boolean hasNewItem;
    private long totalCount = 0;
    private int processedCount = 0;
    /**
     * Bar value reached by completed stages: it starts at 5, gains 10 each for a history find and
     * a clipboard find, is carried toward 95 by the folder loop and gets a final 5 in doWork.
     */
    private int progress = 5;
    private long totalSize = 0;
    private CleanCallback callback;
    /**
     * Written by setCancelled from another thread and polled by doWork and the folder loop;
     * volatile makes the write visible to the background thread. A folder already being measured
     * is finished before the flag is seen.
     */
    private volatile boolean cancelled = false;
    private PackageManager packageManager;
    private ClipboardManager clipboardManager;
    private ArrayList<CleanItem> foundItems;
    /**
     * Starts as the very same list as foundItems and is replaced by a sorted copy only when the
     * scan completes, so an update at 100 sent before sorting delivers the unsorted list.
     */
    private ArrayList<CleanItem> sortedItems;

    CacheScanTask(Context c, ProgressBar p) {
        context = c;
        progressBar = p;
        foundItems = new ArrayList<CleanItem>();
        sortedItems = foundItems;
        packageManager = c.getPackageManager();
        clipboardManager = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Sums the lengths of all files beneath a directory, recursing into subdirectories. A path
     * that does not exist, a path that is itself a file, or a directory whose listing returns null
     * each yield 0.
     */
    private long measureSize(File path) {
        Assert.assertNotNull(path);
        long totalSize = 0;

        if (path.exists()) {
            File files = new File(path.getPath());

            if (files.isFile() != true) {
                File[] children = files.listFiles();
                if (children != null) {
                    for (File f : children) {
                        if (f.isFile()) {
                            totalSize += f.length();
                        } else {
                            totalSize += measureSize(f);
                        }
                    }
                }
            }
        }
        return totalSize;
    }

    private String getExternalDataPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data";
    }

    /**
     * Returns the installed app's label for a package name, or null when no such package is found;
     * scanExternalCache uses the null to skip folders that belong to no installed app.
     */
    private String getAppLabel(String packageName) {
        String name = null;

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null)
                name = (info.loadLabel(packageManager)).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        return name;
    }

    /**
     * Blocks the background thread between updates; an interruption ends the wait early and is
     * ignored.
     */
    private void pause(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Walks each entry of Android/data once, sizing it and posting exactly one update per entry.
     */
    private void scanExternalCache() {
        File[] files = new File(this.getExternalDataPath()).listFiles();
        long progressStep = 0;
        boolean hasClutter = false;

        if (files != null) {
            for (File f : files) {

                if (cancelled)
                    return;

                long size = measureSize(f);
                processedCount++;
                // Spreads the bar between the current progress and 95 over the folders. With
                // progress 25 and totalCount 10, after 4 folders this is (70*4)/10 = 28, so the
                // bar shows 53; after the tenth folder it is 70, showing 95. Multiplying before
                // the long division keeps early steps from rounding to zero.
                progressStep = ((95 - progress) * processedCount) / totalCount;
                // This is cleared for each folder and says whether this folder added an item.
                hasNewItem = false;

                // Folders with no file content, and folders whose name is not an installed
                // package, add no item.
                if (size > 0) {
                    String label = getAppLabel(f.getName());
                    if (label != null) {
                        CleanItem ci = new CleanItem().setSubtitle(label).setPath(f.getName())
                                .setCategory(CleanType.EXTERNAL_CACHE_CONTENT).setSize(size);
                        foundItems.add(ci);
                        hasNewItem = true;
                        hasClutter = true;
                    }
                }

                // The new item's index travels with the update, so a late update still names its own item.
                publishProgress(new Integer[]{(int) (progress + progressStep), CleanType.EXTERNAL_CACHE_CONTENT.ordinal(), 1,
                        hasNewItem ? foundItems.size() - 1 : -1});
                pause(100);
            }

            // Moves the base up by the last step, which equals 95 - progress when processedCount
            // ended equal to totalCount.
            progress += (int) progressStep;

            if (hasClutter == true) {
                AnalyticsReporter.sendEvent("클리너", "클리너", "나타나는 항목", "어플리케이션 캐시");
            }

        } else {
            // With no listing the cache stage ends at once at 100; this three-element update
            // carries no index, so handleProgress delivers the list as it stands.
            publishProgress(new Integer[]{100, CleanType.EXTERNAL_CACHE_CONTENT.ordinal(), 1});
        }
    }

    protected Void doWork(Void... params) {
        
        boolean browserHistoryFound = false;
        boolean clipboardTextFound = false;
        boolean dataEnabled = false;

        // On API 23 and above the history check is skipped, browserHistoryFound stays false and
        // the update reports history as not found.
        if (Build.VERSION.SDK_INT < 23) {
            for (String uri : PrivacyCleaner.historyUris) {
                if (cancelled)
                    return null;

                browserHistoryFound |= PrivacyCleaner.hasHistory(context, uri);
            }

            if (true == browserHistoryFound) {
                progress += 10;
                AnalyticsReporter.sendEvent("클리너", "클리너", "나타나는 항목", "브라우저 히스토리");
            }
        }

        publishProgress(new Integer[]{progress, CleanType.BROWSER_HISTORY.ordinal(), browserHistoryFound == true ? 1 : 0});

        if (cancelled)
            return null;

        pause(300);
        clipboardTextFound = PrivacyCleaner.hasClipboardText(clipboardManager);

        if (true == clipboardTextFound) {
            progress += 10;
            AnalyticsReporter.sendEvent("클리너", "클리너", "나타나는 항목", "클립보드");
        }

        publishProgress(new Integer[]{progress, CleanType.CLIPBOARD.ordinal(), clipboardTextFound == true ? 1 : 0});

        if (cancelled)
            return null;

        pause(300);
        // EXTERNAL_CACHE_HEAD makes handleProgress call onProgress with found true, announcing the
        // cache section before any of its items.
        publishProgress(new Integer[]{progress + 1, CleanType.EXTERNAL_CACHE_HEAD.ordinal(), 1});

        if (cancelled)
            return null;

        pause(300);
        // Only three elements, so handleProgress sends no item for this update.
        publishProgress(new Integer[]{progress, CleanType.EXTERNAL_CACHE_CONTENT.ordinal(), 1});

        File rootExternalCache = new File(this.getExternalDataPath());
        dataEnabled = rootExternalCache.exists();
        // listFiles returns null when the path is not a readable directory, so both checks are
        // needed before its length is used.
        dataEnabled = dataEnabled && (rootExternalCache.listFiles() != null);

        if (dataEnabled) {
            // An empty directory gives 0 here, but then the folder loop never runs, so the step
            // division is never done with a zero divisor.
            totalCount = rootExternalCache.listFiles().length;
            scanExternalCache();

            if (cancelled)
                return null;

            SizeComparator sc = new SizeComparator(this);
            // Sorting a copy leaves foundItems in insertion order, so the indices carried by
            // earlier updates still name the same items when handleProgress reads them later.
            ArrayList<CleanItem> sorted = new ArrayList<CleanItem>(foundItems);
            Collections.sort(sorted, Collections.reverseOrder(sc));
            sortedItems = sorted;
            // Takes the bar from 95 to 100, which is the value that makes handleProgress deliver
            // sortedItems.
            progress += 5;
            publishProgress(new Integer[]{progress, CleanType.EXTERNAL_CACHE_CONTENT.ordinal(), 1});
        } else {
            publishProgress(new Integer[]{100, CleanType.EXTERNAL_CACHE_CONTENT.ordinal(), 1});
        }
        return null;
    }

    public void setCallback(CleanCallback c) {
        callback = c;
    }

    /**
     * Only stops the scan at its next poll; updates already posted are still handled, since
     * handleProgress does not read this flag.
     */
    public void setCancelled(boolean c) {
        cancelled = c;
    }

    /**
     * Runs on the UI thread. A cache update at 100 delivers the whole sorted list; lower values
     * pass only the item whose index the update carries, if its folder added one.
     */
    protected void handleProgress(Integer... progress) {
        if (progressBar != null)
            progressBar.setProgress(progress[0]);

        // progress[1] is a CleanType ordinal, so the enum order must stay in step with what doWork
        // sends.
        CleanType cleanType = CleanType.values()[progress[1]];
        boolean isFound = progress[2] == 1;

        switch (cleanType) {
        case EXTERNAL_CACHE_CONTENT:

            // Per-folder updates stay at or below 95, since progress is at most 25 and the step at
            // most 95 - progress, so only the closing updates reach 100.
            if (progress[0] == 100) {
                if (callback != null)
                    callback.onProgress(CleanType.EXTERNAL_CACHE_CONTENT, true, sortedItems);
            } else {
                // The length check covers three-element updates, and an index of -1 marks a folder
                // that added nothing.
                if ((callback != null) && (progress.length > 3) && (progress[3] >= 0)) {
                    callback.onItemFound(foundItems.get(progress[3]));
                }
            }
            break;
        case CLIPBOARD:
        case BROWSER_HISTORY:
        case EXTERNAL_CACHE_HEAD:
            if (callback != null)
                callback.onProgress(cleanType, isFound, null);
            break;
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return doWork((Void[])params);
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Integer[])values);
    }
}
