/*
 * Runs the privacy cleaner screen as a scan followed by a clean. A CacheScanTask started from
 * onCreate reports through onProgress and onItemFound, which build cleanItems: browser-history and
 * clipboard rows, a cache header whose count is rebuilt as cache items arrive, and then those
 * items. onCheckChanged keeps the selected byte total and the clean button in step. A clean tap
 * runs a CleanTask on the checked items after a delay and animates the rows away.
 * ItemRemovedHandler and TitleAnimationListener then call openResult, and the result screen's
 * reply can restart the cycle.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CleanActivity extends AppCompatActivity implements CheckChangedListener, View.OnClickListener, CleanCallback {

	/**
	 * Makes the selection toast appear at most once per activity instance; resetState does not
	 * clear it.
	 */
	private boolean toastShown;
	private ActionBar actionBar;
	/**
	 * Number of cache items reported through onItemFound in the current scan, shown in the header
	 * text and used to decide the completion toast.
	 */
	private int cleanedCount;
	/**
	 * List position of the cache header row, set when EXTERNAL_CACHE_HEAD arrives; replaceItems
	 * writes the final cache items just after it.
	 */
	private int headerIndex;
	private ProgressBar progressBar;

	ListView listView;

	private Button cleanButton;
	private TextView totalSizeText;
	private TextView sizeUnitText;
	private TextView selectedSizeText;

	private CleanerListAdapter adapter;

	/**
	 * Bytes of the checked items as reported by onCheckChanged, clamped at zero and sent to the
	 * result screen.
	 */
	private long selectedSize;
	private CacheScanTask cleanTask;
	private ArrayList<CleanItem> cleanItems;

	/**
	 * Bytes of all cache items found in the current scan, shown in the total text.
	 */
	private long totalCleanedSize;

	/**
	 * False from a clean tap until openResult. This blocks back navigation and keeps the clean
	 * button disabled during the clean run.
	 */
	private boolean backEnabled;

	private RemoveListener itemRemovedCallback;

	public static final int REQUEST_CODE_RESULT = 100;

	/**
	 * Result code that CleanResultActivity sets to ask for a new scan.
	 */
	public static final int RESULT_CLEANED = 2;

	public static final String EXTRA_CLEANED_SIZE = "cleaned_size";

	public CleanActivity() {
		this.selectedSize = 0;
		this.headerIndex = 0;
		this.cleanedCount = 0;
		this.totalCleanedSize = 0;
		this.backEnabled = true;
		this.toastShown = false;
		this.itemRemovedCallback = new ItemRemovedHandler(this);
	}

    private void setupToolbar() {
        Toolbar toolbarActivity = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarActivity);

        actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(R.string.CLEAN_ANIM_DES01);
			actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Runs a CleanTask on the given items and starts the adapter's removal animation from the last
	 * visible row, with ItemRemovedHandler as its listener.
	 */
	void startScan(ArrayList<CleanItem> items) {
		int last = this.listView.getLastVisiblePosition();
		CleanTask task = new CleanTask(this);
		task.execute(new ArrayList[]{items});
		this.adapter.startRemoveAnimation(last, this.itemRemovedCallback);
	}

	/**
	 * Returns the screen to its scanning state: counters and sizes go back to zero, the list is
	 * emptied and disabled, the progress bar restarts and clean stays disabled until results
	 * arrive.
	 */
	private void resetState() {
		this.headerIndex = 0;
		this.cleanedCount = 0;
		this.selectedSize = 0;
		this.totalCleanedSize = 0;
		this.backEnabled = true;

		this.cleanItems.clear();

		this.listView.setEnabled(false);

		updateSizeText();
		this.totalSizeText.setText(String.format(getString(R.string.CLEAN_TXT05), PrivacyCleaner.formatSize(0)));

		this.progressBar.setVisibility(View.VISIBLE);
		this.progressBar.setProgress(0);
		this.cleanButton.setEnabled(false);
	}

	/**
	 * Sends one analytics event for each browser-history or clipboard item. The loop stops at the
	 * first application-cache item, so that category is sent at most once and any items after it
	 * are not examined.
	 */
	private void logCleanEvents(ArrayList<CleanItem> cleanList) {
		for (CleanItem item : cleanList) {
			if (item.getCategory() == CleanType.BROWSER_HISTORY) {
				AnalyticsReporter.sendEvent(
						"클리너", "클리너",
						"클리너를 실행한 항목", "브라우저 히스토리");
			} else if (item.getCategory() == CleanType.CLIPBOARD) {
				AnalyticsReporter.sendEvent(
						"클리너",
						"클리너", "클리너를 실행한 항목",
						"클립보드");
			} else if (item.getCategory() == CleanType.EXTERNAL_CACHE_CONTENT) {
				AnalyticsReporter.sendEvent(
						"클리너",
						"클리너", "클리너를 실행한 항목",
						"어플리케이션 캐시");
				break;
			}
		}

		// Tracks the interval between cleaner runs. The first run only stores the current time;
		// later runs send the seconds since the previous run and store the new time. For example,
		// a stored 1,000,000 ms and a current 1,090,000 ms send 90.
		PreferenceStore prefs = new PreferenceStore(this);
		long pref_time = prefs.getLong("PREF_KEY_CREAN_TERM", -1);
		long current_time = System.currentTimeMillis();
		if (pref_time < 0) {
			prefs.putLong("PREF_KEY_CREAN_TERM", current_time);
			return;
		}

		long millis = current_time - pref_time;
		AnalyticsReporter.sendTiming(
				"클리너", "클리너",
				"클리너를 다시 실행하는데 걸리는 기간", null, millis / 1000);
		prefs.putLong("PREF_KEY_CREAN_TERM", current_time);
	}

	/**
	 * Uses the thread pool executor so the scan is not queued behind other AsyncTasks on the
	 * default serial executor; results come back through this activity's CleanCallback methods.
	 */
	private void startCleanTask() {
		resetState();
		this.cleanTask = new CacheScanTask(this, this.progressBar);
		this.cleanTask.setCallback(this);
		this.cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Overwrites the rows after the header with the scan's final cache items, one per position,
	 * and drops any item whose position is past the end of the list. For example, with headerIndex
	 * 2, list size 5 and three items, positions 3 and 4 are replaced and the third item is
	 * dropped.
	 */
	private void replaceItems(ArrayList<CleanItem> items) {
		int destPos = this.headerIndex + 1;
		for (int i = 0; i < items.size(); i++) {
			if (this.cleanItems.size() > destPos) {
				this.cleanItems.set(destPos, items.get(i));
			}
			destPos++;
		}
	}

	/**
	 * Collects only items in the CHECKED state; this list goes to the clean run and to
	 * logCleanEvents.
	 */
	private ArrayList<CleanItem> getCheckedItems() {
		ArrayList<CleanItem> cacheList = new ArrayList<CleanItem>();
		for (CleanItem item : this.cleanItems) {
			if (item.getState() == CheckState.CHECKED) {
				cacheList.add(item);
			}
		}
		return cacheList;
	}

	/**
	 * When headerIndex is non-zero and nothing was selected, -1 is sent instead of 0, so
	 * CleanResultActivity shows its alternate description rather than the done layout. Clearing
	 * the back block here ends the one set by onClick.
	 */
	final void openResult() {
		Intent intent = new Intent(this, CleanResultActivity.class);
		if (this.headerIndex != 0) {
			if (this.selectedSize == 0) {
				this.selectedSize = -1;
			}
		}
		intent.putExtra("cleaned_size", this.selectedSize);
		startActivityForResult(intent, REQUEST_CODE_RESULT);
		this.backEnabled = true;
	}

	/**
	 * Shows selectedSize in the largest base-1024 unit it reaches. digitGroup is the whole part of
	 * log base 1024 of the size, and the value is printed with at most one decimal. For example,
	 * 1536 bytes gives a ratio of about 1.06, so group 1, and 1536/1024 shows as 1.5 with KB. Zero
	 * shows 0 with a plain B unit.
	 */
	private void updateSizeText() {
		int digitGroup = 0;
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		String unit = "B";
		if (this.selectedSize > 0) {
			digitGroup = (int) (Math.log10((double) this.selectedSize) / Math.log10(1024.0));
			String sizeText = "" + new DecimalFormat("###0.#").format((double) this.selectedSize / Math.pow(1024.0, digitGroup));
			unit = String.format(getString(R.string.CLEAN_TXT04), units[digitGroup]);
			this.selectedSizeText.setText(sizeText);
		} else {
			this.selectedSizeText.setText("" + this.selectedSize);
		}
		this.sizeUnitText.setText(unit);
	}

	/**
	 * Treats any state other than UNCHECKED as selected, so it is broader than getCheckedItems,
	 * which takes only CHECKED.
	 */
	private boolean hasCheckedItems() {
		for (CleanItem item : this.cleanItems) {
			if (item.getState() != CheckState.UNCHECKED) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCheckChanged(View view, long size, boolean chk) {
		if (chk) {
			this.selectedSize += size;
		} else {
			this.selectedSize -= size;
			if (this.selectedSize <= 0) {
				this.selectedSize = 0;
			}
		}
		if (size > 0 && !this.toastShown) {
			Toast.makeText(this, getString(R.string.CLEAN_SELE_DES01), Toast.LENGTH_SHORT).show();
			this.toastShown = true;
		}
		if (hasCheckedItems() && this.backEnabled) {
			this.cleanButton.setEnabled(true);
		} else {
			this.cleanButton.setEnabled(false);
		}
		updateSizeText();
	}

	@Override
	public void onProgress(CleanType type, boolean has, Object data) {
		CleanItem item;
		switch (type) {
			case BROWSER_HISTORY:
				if (has) {
					item = new CleanItem()
							.setSubtitle(getString(R.string.CLEAN_TXT011))
							.setPayload(R.drawable.icon_web_browser)
							.setState(CheckState.CHECKED)
							.setCategory(type);
					this.cleanItems.add(item);
					this.adapter.setItems(this.cleanItems);
				}
				break;

			case CLIPBOARD:
				if (has) {
					item = new CleanItem()
							.setSubtitle(getString(R.string.CLEAN_TXT012))
							.setPayload(R.drawable.icon_clipboard)
							.setState(CheckState.CHECKED)
							.setCategory(type);
					this.cleanItems.add(item);
					this.adapter.setItems(this.cleanItems);
				}
				break;

			case EXTERNAL_CACHE_HEAD:
				item = new CleanItem()
						.setSubtitle(String.format(getString(R.string.CLEAN_TXT013), 0))
						.setPayload(R.drawable.icon_cache_memory)
						.setCategory(type);
				this.cleanItems.add(item);
				this.adapter.setItems(this.cleanItems);
				// The header's position is recorded so that onItemFound can overwrite it in
				// place.
				this.headerIndex = this.cleanItems.size() - 1;
				break;

			case EXTERNAL_CACHE_CONTENT:
				this.actionBar.setTitle(getString(R.string.CLEAN_TTL01));
				this.progressBar.setVisibility(View.INVISIBLE);

				replaceItems((ArrayList) data);

				this.backEnabled = true;
				this.adapter.setAnimateEntry(false);
				this.adapter.setClickable(true);
				this.listView.setEnabled(true);

				// A list holding only the header means nothing was found. The clean button is
				// skipped and startScan runs with no items, going straight to the removal
				// animation.
				if (this.cleanItems.size() == 1) {
					if (this.cleanItems.get(0).getCategory() == CleanType.EXTERNAL_CACHE_HEAD) {
						startScan(null);
						return;
					}
					return;
				}
				if (this.cleanedCount > 0) {
					Toast.makeText(this, getResources().getText(R.string.CLEAN_TOATS01), Toast.LENGTH_SHORT).show();
				}
				// When a browser-history or clipboard row comes first, checked rows already exist,
				// so clean is enabled at once. When the header comes first, onCheckChanged enables
				// clean later.
				if (this.cleanItems.get(0).getCategory() != CleanType.EXTERNAL_CACHE_HEAD) {
					this.cleanButton.setEnabled(true);
					return;
				}
				return;
		}
	}

	@Override
	public void onItemFound(Object data) {
		this.totalCleanedSize += ((CleanItem) data).getSize();
		String sizeText = String.format(getString(R.string.CLEAN_TXT05),
				PrivacyCleaner.formatSize(this.totalCleanedSize));
		this.totalSizeText.setText(sizeText);
		this.cleanedCount++;
		this.cleanItems.add((CleanItem) data);
		CleanItem headerItem = new CleanItem()
				.setSubtitle(String.format(getString(R.string.CLEAN_TXT013),
						this.cleanedCount))
				.setPayload(R.drawable.icon_cache_memory)
				.setCategory(CleanType.EXTERNAL_CACHE_HEAD);
		this.cleanItems.set(this.headerIndex, headerItem);
		this.adapter.setItems(this.cleanItems);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_RESULT:
				// RESULT_CLEANED comes from the result screen's clean-again button and restarts
				// the scan. RESULT_CANCELED, e.g. back from the result screen, closes this screen
				// as well.
				if (resultCode == RESULT_CLEANED) {
					this.adapter.clearAnimation();
					this.listView.setEnabled(true);
					startCleanTask();
					this.adapter.setClickable(false);
					findViewById(R.id.title).setVisibility(View.VISIBLE);
					return;
				} else if (resultCode == RESULT_CANCELED) {
					finish();
					return;
				} else {
					return;
				}
		}
	}

	@Override
	public void onBackPressed() {
		if (this.cleanTask != null) {
			this.cleanTask.setCancelled(true);
			this.cleanTask.cancel(true);
		}
		if (this.backEnabled) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaner_main);

		setupToolbar();

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
		findViewById(R.id.title).startAnimation(anim);

		this.listView = (ListView) findViewById(R.id.list_clean);
		this.cleanItems = new ArrayList<CleanItem>();
		this.adapter = new CleanerListAdapter(this, this.cleanItems);
		this.adapter.setClickable(false);
		this.adapter.setCheckListener(this);
		this.listView.setAdapter(this.adapter);

		this.progressBar = (ProgressBar) findViewById(R.id.progress);
		this.totalSizeText = (TextView) findViewById(R.id.total_cleanable);
		this.selectedSizeText = (TextView) findViewById(R.id.select_cleanable);
		String totalText = String.format(getString(R.string.CLEAN_TXT05), PrivacyCleaner.formatSize(0));
		this.totalSizeText.setText(totalText);

		this.sizeUnitText = (TextView) findViewById(R.id.size_unit);
		updateSizeText();

		this.cleanButton = (Button) findViewById(R.id.btn_clean);
		this.cleanButton.setOnClickListener(this);
		this.cleanButton.setEnabled(false);

		startCleanTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.cleanTask != null) {
			this.cleanTask.setCancelled(true);
			this.cleanTask.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_clean:
				ArrayList<CleanItem> cleanList = getCheckedItems();
				new Handler().postDelayed(new DelayedScanRunnable(this, cleanList), 300);
				view.setEnabled(false);
				this.backEnabled = false;
				this.logCleanEvents(cleanList);
				return;

			default:
				return;
		}
	}
}
