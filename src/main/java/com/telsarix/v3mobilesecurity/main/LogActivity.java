/*
 * Lists stored log entries. The int mode extra chooses both the toolbar title and the query: modes
 * 1 and 3 load that category, and any other value, including a missing extra (0), loads the recent
 * logs. onCreate must attach the adapter to logEntries before loadLogs runs, because loadLogs
 * clears and refills that same list in place and then notifies the adapter.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;

import java.util.ArrayList;

public class LogActivity extends AppCompatActivity {
	private LogListAdapter logAdapter = null;
	/**
	 * The adapter reads this list directly. It is only cleared and refilled, never reassigned, so
	 * the adapter keeps seeing the current entries.
	 */
	private ArrayList<com.telsarix.v3mobilesecurity.dbwrapper.LogItem> logEntries = new ArrayList<com.telsarix.v3mobilesecurity.dbwrapper.LogItem>();
	
	public static final String EXTRA_LOG_MODE		= "logmode";
	
	private void setupToolbar(int logMode) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_log);
		setSupportActionBar(toolbar);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			
			switch (logMode) {
			case 1:
				ab.setTitle(R.string.SCAN_BTN01);
				break;
			case 3:
				ab.setTitle(R.string.BLOCK_LNK01);
				break;
			default:
				ab.setTitle(R.string.LOG_TTL01);
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every exit path, including Up and back, slides out to the
		// right.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);

		Intent intent = getIntent();
		int logMode = intent.getIntExtra(EXTRA_LOG_MODE, 0);

		setupToolbar(logMode);

		logAdapter =  new LogListAdapter(getApplicationContext(), logEntries);
		ListView lv = (ListView) findViewById(R.id.lvLogs);
		if (lv != null) lv.setAdapter(logAdapter);
		
		loadLogs(logMode);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up is handled like back, which ends in finish() and its slide animation. The call
			// still falls through to the superclass afterwards.
			onBackPressed();
			break;
		
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void loadLogs(int logMode) {
		SecurityDbManager dbMgr = new SecurityDbManager();
		
		ArrayList<com.telsarix.v3mobilesecurity.dbwrapper.LogItem> entries; 
		logEntries.clear();
		
		switch (logMode) {
		case 1:
		case 3:
			entries = dbMgr.getLogsByCategory(logMode);
			break;
		default:
			entries = dbMgr.getRecentLogs();
			break;
		}

		LinearLayout llNoLog = (LinearLayout) findViewById(R.id.llNoLogs);
		// A null or empty result shows the no-logs panel and leaves the list empty; otherwise the
		// panel is hidden.
		if (entries == null || entries.size() <= 0) {
			if (llNoLog != null) llNoLog.setVisibility(View.VISIBLE);
		}
		else {
			if (llNoLog != null) llNoLog.setVisibility(View.GONE);
			logEntries.addAll(entries);
		}
		
		logAdapter.notifyDataSetChanged();

		ListView lv = (ListView) findViewById(R.id.lvLogs);
		// Scrolls back to the first row after each reload.
		if (lv != null) lv.setSelection(0);
	}
}
