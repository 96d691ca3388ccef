/*
 * Static helpers for privacy cleaning. They overwrite or empty the clipboard, delete and probe
 * browser history through three content-provider URIs, and clear recent search suggestions for one
 * fixed authority. They also call the package manager's freeStorageAndNotify by reflection, and
 * store and format the last clean time. The only shared state is the preference key for the clean
 * time: saveCleanDate writes it and getCleanDateText reads it.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;

import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class PrivacyCleaner
{
    private static final String chromeHistoryUri = "content://com.android.chrome.browser/history";
    private static final String browserHistoryUri = "content://com.android.browser/history";
    private static final String sbrowserHistoryUri = "content://com.sec.android.app.sbrowser.browser/history";
    private static final String finskySuggestionsAuthority = "com.google.android.finsky.RecentSuggestionsProvider";
    private static final String cleanDatePrefKey = "PREF_KEY_PRIVACYCLEANER_DATE";
    private static final String cleanDateFormat = "MM/dd aaa hh:mm";
    public static final String[] historyUris = new String[]{ browserHistoryUri
            , chromeHistoryUri
            , sbrowserHistoryUri};

    private static final String freeStorageMethodName = "freeStorageAndNotify";

    /**
     * When the manufacturer string is "LGE", the work is posted to the main thread as
     * ClipboardClearer, which ignores the passed manager. Otherwise the clipboard is overwritten
     * with whitespace clips.
     */
    public static void clearClipboardHistory(ClipboardManager manager)
    {
        if(Build.MANUFACTURER.equalsIgnoreCase("LGE"))
        {
            new Handler(Looper.getMainLooper()).post(new ClipboardClearer());
        }
        else
        {
            // Each pass sets three different whitespace-only clips, so API 16 and later get 90
            // writes and older versions get 3. The six-space clip is left in place, and
            // hasClipboardText reports it as empty after trimming.
            int cnt = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN? 1 : 30;
            ClipData newClip1 = ClipData.newPlainText(" ", " ");
            ClipData newClip2 = ClipData.newPlainText("   ", "   ");
            ClipData newClip3 = ClipData.newPlainText("      ", "      ");
            for(int idx =  0; idx < cnt; ++idx)
            {
                manager.setPrimaryClip(newClip1);
                manager.setPrimaryClip(newClip2);
                manager.setPrimaryClip(newClip3);
            }
        }

    }
    public static void deleteBrowserHistory(Context context)
    {
        for(String uriString : historyUris)
        {
            try
            {
                // Each URI is tried on its own. An absent or refusing provider throws, and the
                // exception is dropped so the remaining URIs still run.
                context.getContentResolver().delete(Uri.parse(uriString), null, null);
            }
            catch(Exception e)    {   }
        }
    }

    public static boolean hasHistory(Context context, String uriString)
    {
        Cursor c = null;
        int count = 0;

        try
        {
            // A failing query leaves c null, so the method returns false instead of throwing.
            // Otherwise the answer is whether the cursor has at least one row.
            c = context.getContentResolver().query(Uri.parse(uriString), null, null,null,null);
        }
        catch(Exception e)    {   }

        if(c != null)
        {
            count = c.getCount();
            c.close();
        }

        return count != 0;
    }

    public static boolean hasAnyHistory(Context context)
    {
        boolean isHistory = false;

        for(String uriString : historyUris)
        {
            if(hasHistory(context, uriString))
            {
                isHistory = true;
                break;
            }
        }
        return isHistory;
    }

    public static void clearSearchSuggestions(Context context)
    {
        // clearHistory removes the stored suggestions under the fixed authority. Unlike the
        // history methods, this does not catch exceptions.
        SearchRecentSuggestions sRecent = new SearchRecentSuggestions(context, finskySuggestionsAuthority
                                        , SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        sRecent.clearHistory();
    }

    public static boolean hasClipboardText(ClipboardManager manager)
    {
        CharSequence text = null;
        boolean ret;

        if (manager.hasPrimaryClip())
        {
            ClipData clip = manager.getPrimaryClip();
            if(clip.getItemCount() > 0)
            {
                ClipData.Item item = clip.getItemAt(0);

                if (item != null)
                    text = item.getText();
            }
        }
        // Only the first clip item is read. Null or whitespace-only text counts as no text, so the
        // blank clips that clearClipboardHistory writes give false.
        ret = text != null && text.toString().trim().length() != 0;
        return ret;
    }

    public static void freeStorageAndNotify(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // Looks up a public method taking a long and an IPackageDataObserver on the package
            // manager's runtime class. Any lookup or invoke exception, including a missing method,
            // is swallowed. The call passes Long.MAX_VALUE and no observer.
            Method mFreeStorageAndNotify = pm.getClass().getMethod(freeStorageMethodName
                                    , new Class[]{ Long.TYPE, IPackageDataObserver.class});

            if(mFreeStorageAndNotify != null)
            {
                mFreeStorageAndNotify.invoke(pm, Long.MAX_VALUE, null);
            }
        }
        catch(Exception e)  {   }
    }

    public static void saveCleanDate(Context context)
    {
        PreferenceStore store = new PreferenceStore(context);
        store.putLong(cleanDatePrefKey, System.currentTimeMillis());
    }

    public static String getCleanDateText(Context context)
    {
        PreferenceStore store = new PreferenceStore(context);
        // The default of -1 marks a date that was never saved and yields an empty string.
        // Otherwise the result is " : " followed by month/day, the AM/PM marker and 12-hour time.
        long datetime = store.getLong(cleanDatePrefKey, -1L);
        StringBuilder builder = new StringBuilder();

        if(datetime >= 0)
        {
            builder.append(" : ");
            builder.append(DateUtils2.formatDate(cleanDateFormat, datetime));
        }
        return builder.toString();
    }

    static String formatSize(long size)
    {
        int count = 0;

        if(size <= 0)
            return "0 B";

        // count is the exponent of the largest power of 1024 not above size. For 1536 the log
        // ratio is about 1.06, so count is 1, value is 1.5 and the result is "1.5 KB". For 1023,
        // count is 0 and the result is "1023 B".
        count = (int) (Math.log10(size) / Math.log10(1024));
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        DecimalFormat decFormat = new DecimalFormat("###0.#");
        double value = size / Math.pow(1024, count);
        String formattedString = decFormat.format(value);

        return formattedString + " " + units[count];
    }

}
