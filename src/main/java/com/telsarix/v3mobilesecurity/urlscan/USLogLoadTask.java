/*
 * Loads the activity's log entries from SecurityDbManager one page at a time. The first run, while
 * entries is null, puts the first page into activity.entries and creates the adapter; each later
 * run fetches the entries before the adapter's last id into moreEntries. onPostExecute then, on
 * the UI thread, shows the empty-state text, attaches the adapter to the list, or appends the new
 * page, and clears activity.loading. hasMore is set true only when a page returns 50 or more
 * entries.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import java.util.ArrayList;

class USLogLoadTask extends AsyncTask<Void, Void, Integer> {
    final USLogActivity activity;
    final int STATE_NO_DATA;
    final int STATE_LIST;
    final int STATE_UPDATE;
    private ArrayList<LogItem> moreEntries;

    USLogLoadTask(USLogActivity activity) {
        this.activity = activity;

        // These values match the literal -1, 0 and 1 cases of the switch in onPostExecute.
        STATE_NO_DATA = -1;
        STATE_LIST = 0;
        STATE_UPDATE = 1;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Integer result = 0;
        SecurityDbManager dbManager = new SecurityDbManager();
        long id = -1;
        ArrayList<LogItem> list;

        // A null entries list marks the first load; it is filled here on the worker thread before
        // onPostExecute reads it.
        if (activity.entries == null) {
            activity.entries = dbManager.getMalLogs(activity.logType);

            if (activity.entries != null && activity.entries.size() > 0) {
                if (activity.entries.size() >= 50) {
                    activity.hasMore = true;
                } else {
                    activity.hasMore = false;
                }

                activity.adapter = new USLogAdapter(activity);
                result = STATE_LIST; // list
            } else {
                activity.hasMore = false;
                result = STATE_NO_DATA; // no_data
            }
        } else {
            // The next page starts from the last loaded id; it is held in moreEntries and appended
            // only in onPostExecute, so the list the adapter reads is not grown from this thread.
            id = activity.adapter.getLastLogId();
            list = dbManager.getMalLogsBefore(activity.logType, id);

            if (list != null && list.size() > 0) {
                if (list.size() >= 50) {
                    activity.hasMore = true;
                } else {
                    activity.hasMore = false;
                }

                moreEntries = list;
            } else {
                activity.hasMore = false;
            }

            // STATE_UPDATE is returned even when the page came back empty, so the adapter is still
            // notified.
            result = STATE_UPDATE; // update
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        LinearLayout layout;
        TextView view;
        ListView list;

        switch (result) {
            case -1:
                layout = (LinearLayout) activity
                        .findViewById(R.id.layout_us_log_nodata);

                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }

                view = (TextView) activity.findViewById(R.id.text_us_log_nodata);

                if (view != null) {
                    switch (activity.logType) {
                        case 52:
                            view.setText(R.string.LOG_SMS_DES02);
                            break;
                        default:
                            view.setText(R.string.LOG_URL_DES02);
                            break;
                    }
                }
                break;
            case 0:
                list = (ListView) activity.findViewById(R.id.list_us_log);
                if (list != null) {
                    list.setAdapter(activity.adapter);
                    list.setOnItemClickListener(activity);
                    list.setOnScrollListener(activity);
                }
            // Case 0 falls through into this case, so the first load also calls
            // notifyDataSetChanged; moreEntries is still null then, so nothing is appended.
            case 1:
                if (moreEntries != null) {
                    activity.entries.addAll(moreEntries);
                }
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        // Cleared for every result, including the unmatched default.
        activity.loading = false;
    }
}
