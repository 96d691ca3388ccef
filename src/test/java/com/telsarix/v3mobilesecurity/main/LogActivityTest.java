/*
 * Saves rows through LogRecorder and SecurityDbManager, then opens LogActivity in a mode chosen by
 * EXTRA_LOG_MODE and reads what its ListView adapter shows. Mode 1 lists the scan rows and mode 3
 * the call-block rows. When a mode has no rows, llNoLogs is visible instead.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scan log and the call-block log (LogActivity) over the rows LogRecorder saves. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LogActivity open(int logMode) {
        return Robolectric.buildActivity(LogActivity.class,
                new Intent(context, LogActivity.class).putExtra(LogActivity.EXTRA_LOG_MODE, logMode)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanLogAndCallBlockLogEachShowTheirRowsNewestFirst() {
        // Opened before any row is saved, so the call-block log starts empty.
        assertEquals(View.VISIBLE, open(3).findViewById(R.id.llNoLogs).getVisibility());
        LogRecorder.getInstance(context).recordEntry(10, "Android-Trojan/Test", 10, "/sdcard/x.apk", "2024.01.01", "com.bad");
        LogRecorder.getInstance(context).logStatus(1, "0101234");
        // an older scan row saved later: the list goes by time, not by insertion
        LogItem older = new LogItem();
        older.setCategory(1);
        older.setFilepath("/sdcard/old.apk");
        // This time string is older than the entry recorded above, so this row must sort second
        // even though it was saved last.
        older.setTime("1500000000000");
        new SecurityDbManager(context).saveByType(1, older);

        LogActivity log = open(1);
        ListView list = log.findViewById(R.id.lvLogs);
        assertEquals(View.GONE, log.findViewById(R.id.llNoLogs).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 0's malware label is the SCAN_LOG_TXT01 format filled with the malware name.
        assertEquals(context.getString(R.string.SCAN_LOG_TXT01, "Android-Trojan/Test"),
                text(list.getAdapter().getView(0, null, list), R.id.tvMalName));
        assertEquals("/sdcard/old.apk", ((LogItem) list.getAdapter().getItem(1)).getFilepath());

        // logStatus saved exactly one call-block row, and none of the scan rows appear in mode 3.
        list = open(3).findViewById(R.id.lvLogs);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0101234", text(list.getAdapter().getView(0, null, list), R.id.tvPhoneNumber));
    }
}
