/*
 * Lists stored scan logs of one log type. The type comes from the KEY_EXTRA_LOG_TYPE extra, and
 * type 52 picks SMS texts while any other value picks URL texts for the title, remove label, toast
 * and empty message. Pages are loaded by a USLogLoadTask that receives this activity. Further
 * pages are requested from onScroll while hasMore is true, and the loading flag blocks overlapping
 * loads. The remove action opens a dialog through UrlScanUtil with a USLogClickListener.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import java.util.ArrayList;

public class USLogActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * 51 is the default when no extra is given. Only 52 is checked for in this class; every other
	 * value gets the URL strings.
	 */
	int logType = 51;
	/**
	 * Set before a USLogLoadTask starts. While it is true, no second load starts and the remove
	 * action is ignored.
	 */
	boolean loading = false;
	/**
	 * onScroll requests another page only while this is true, and it starts false.
	 */
	boolean hasMore = false;

	USLogAdapter adapter;
	ArrayList<LogItem> entries;
	/**
	 * Position of the row tapped last; -1 means no row is selected.
	 */
	int selectedPosition = -1;

	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		setContentView(R.layout.activity_us_log);

		readLogType(getIntent());

		setUpToolbar();

		// The first page is requested when the screen is created, through the same loading guard
		// used for paging.
		loadNextPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_us_log, menu);

		MenuItem removeItem = menu.findItem(R.id.action_us_log_remove);
		// Runs after readLogType in onCreate, so the label matches the type passed in the intent.
		switch (logType)
		{
			case 52:
				if (removeItem != null)
				{
					removeItem.setTitle(R.string.LOG_SMS_MSG01);
				}
				break;
			default:
				if (removeItem != null)
				{
					removeItem.setTitle(R.string.LOG_URL_MSG01);
				}
				break;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Tapping the selected row again clears the selection, and tapping another row moves it.
		// The adapter is redrawn in both cases.
		if (selectedPosition == position)
		{
			selectedPosition = -1;
		}
		else
		{
			selectedPosition = position;
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_us_log_remove:
			{
				// Skipped while a page is loading, before any adapter is set, and when the list
				// has no rows, so the dialog only opens for existing entries.
				if (!loading && adapter != null)
				{
					int count = adapter.getCount();
					if (count > 0)
					{
						UrlScanUtil.showLogDialog(this, logType, new USLogClickListener(this));
					}
				}
				break;
			}
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Scroll callbacks are ignored while the list is not shown on screen.
		if (!view.isShown())
		{
			return;
		}

		// Paging needs at least 50 rows and the last visible row at or past 80% of the total.
		// Example: 50 rows with 8 visible from index 33 gives 41 ≥ 40.0, so the next page loads.
		// With 49 rows, no further page is ever requested.
		if (totalItemCount >= 50 && hasMore)
		{
			if (firstVisibleItem + visibleItemCount >= ((double)totalItemCount * 0.8))
			{
				loadNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	private void setUpToolbar()
	{
		Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		updateTitle();
	}

	private void readLogType(Intent intent)
	{
		if (intent != null)
		{
			// Falls back to 51 when the extra is absent.
			logType = intent.getIntExtra("KEY_EXTRA_LOG_TYPE", 51);
		}
	}

	private void updateTitle()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			switch (logType)
			{
				case 52:
					actionBar.setTitle(R.string.LOG_SMS_TTL01);
					break;
				default:
					actionBar.setTitle(R.string.LOG_URL_TTL01);
					break;
			}
		}
	}

	private void loadNextPage()
	{
		// The flag is set before the task starts, so repeated onScroll calls during a load start
		// only one task.
		if (!loading)
		{
			loading = true;

			new USLogLoadTask(this).execute();
		}
	}

	final void showNoData()
	{
		// Called from outside this class, since it is package-visible and final. It shows a toast,
		// reveals the empty-state layout and sets its text by log type before the deletion below.
		showNoDataToast();

		LinearLayout noDataLayout = (LinearLayout)findViewById(R.id.layout_us_log_nodata);
		if (noDataLayout != null)
		{
			noDataLayout.setVisibility(View.VISIBLE);
		}

		TextView messageText = (TextView)findViewById(R.id.text_us_log_nodata);
		if (messageText != null)
		{
			switch (logType)
			{
				case 52:
					messageText.setText(R.string.LOG_SMS_DES02);
					break;
				default:
					messageText.setText(R.string.LOG_URL_DES02);
					break;
			}
		}

		// Showing the empty state also deletes the stored logs of this log type.
		SecurityDbManager helper = new SecurityDbManager();
		helper.deleteLogsByMalType(logType);
	}

	private void showNoDataToast()
	{
		switch (logType)
		{
			case 52:
				Toast.makeText(this, R.string.LOG_SMS_TOAST01, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, R.string.LOG_URL_TOAST01, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
