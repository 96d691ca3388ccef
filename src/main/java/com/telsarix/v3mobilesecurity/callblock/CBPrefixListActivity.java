/*
 * Screen that lists stored number prefixes, loaded as database type 3, which block calls. onResume
 * reloads the list and shows either the list or an empty placeholder, then rebuilds the menu. The
 * add menu item and onAddPrefixClicked share one limit check against
 * CallBlockTypeNames.PREFIX_LIMIT. At the limit the item is disabled, and a tap shows a warning
 * instead of opening CBAddPrefix. Adapter callbacks through BlockListCallback hide the list or
 * refresh the menu, and leaving the screen backs up the database.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.DbBackupHelper;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;

import java.util.ArrayList;

public class CBPrefixListActivity extends AppCompatActivity implements BlockListCallback {

	private void setupToolbar() {
		Toolbar v3Toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(v3Toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		OnToolbarTitle();
	}

	private void OnToolbarTitle() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.BLOCK_TTL03));
		}
	}

	/**
	 * List Refresh
	 */
	private void RefreshList() {
		// A null or empty result goes to the placeholder branch.
		ArrayList<BlockedNumber> entries = loadPrefixes();
		if (entries != null && !entries.isEmpty()) {
			View entry = this.findViewById(R.id.emptyblockprefixnumber);
			if (entry != null)
				entry.setVisibility(View.GONE);
			ListView list = (ListView) this.findViewById(R.id.prefixlist);
			if (list != null) {
				BlockListAdapter adapter = (BlockListAdapter) list.getAdapter();
				// The adapter is created on the first visit and reused on later resumes, where it
				// receives the fresh entries through setItems.
				if (adapter == null) {
					adapter = new BlockListAdapter(this, entries, this);
				} else {
					adapter.setItems(entries);
				}
				list.setVisibility(View.VISIBLE);
				// setAdapter is called even when the adapter is reused.
				list.setAdapter(adapter);
			}
		} else {
			showEmptyPlaceholder();
		}
		// The menu is invalidated after each reload so that onPrepareOptionsMenu checks the limit
		// again.
		invalidateOptionsMenu();
	}

	/**
	 * With PREFIX_LIMIT at 10, a count of 9 still allows adding, while 10 or more blocks it.
	 */
	private boolean isBlockFull() {
		long count = countPrefixes();
		// The same check gates both onAddPrefixClicked and onPrepareOptionsMenu.
		return count >= CallBlockTypeNames.PREFIX_LIMIT;
	}

	/**
	 * Number of stored prefixes
	 */
	private long countPrefixes() {
		SecurityDbManager security = new SecurityDbManager();
		return security.countTwoNumbers();
	}

	/**
	 * The result is cast to ArrayList, so loadByType must return one or null, or the cast throws.
	 */
	private ArrayList<BlockedNumber> loadPrefixes() {
		SecurityDbManager security = new SecurityDbManager();
		return (ArrayList<BlockedNumber>) security.loadByType(3);
	}

	private void showEmptyPlaceholder() {
		// hide list
		ListView list = (ListView) this.findViewById(R.id.prefixlist);
		if (list != null)
			list.setVisibility(View.GONE);

		// show empty view
		View emptyView = this.findViewById(R.id.emptyblockprefixnumber);
		if (emptyView != null)
			emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Below the limit this opens CBAddPrefix, and the list reloads when this screen resumes. At
	 * the limit it shows only a warning dialog with an OK button.
	 */
	public void onAddPrefixClicked() {

		if (!isBlockFull()) {
			Intent intent = new Intent(CBPrefixListActivity.this, CBAddPrefix.class);
			startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(CBPrefixListActivity.this);
			builder.setCancelable(true)
					.setTitle(R.string.COM_AMS_TTL_WARNING)
					.setMessage(R.string.BLOCK_MSG03)
					.setPositiveButton(R.string.COM_BTN_OK, null);

			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}

	/**
	 * BlockNumberList Empty
	 */
	@Override
	public void showEmptyState() {
		showEmptyPlaceholder();
	}

	/**
	 * onDataChanged Menu refresh
	 */
	@Override
	public void refreshMenu() {
		invalidateOptionsMenu();
	}

	/**
	 * Backs up the database when leaving the screen
	 */
	@Override
	public void finish() {
		// The backup runs on every finish path, including the home arrow, which goes through
		// onBackPressed.
		super.finish();

		DbBackupHelper.backupDatabase(CBPrefixListActivity.this);

		// slide back to the previous screen
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is not loaded here but in onResume, which also covers returning from
		// CBAddPrefix.
		setContentView(R.layout.activity_callblock_prefix_list);
		setupToolbar();

	}

	/**
	 * OnCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cb_prefix, menu);
		return true;
	}

	/**
	 * OnOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The home arrow behaves like back, so finish and its backup run.
				onBackPressed();
				break;
			case R.id.action_cb_add:
				onAddPrefixClicked();
				break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * OnPrepareOptionsMenu: the add item is disabled once 10 prefixes are stored
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem addItem = menu.findItem(R.id.action_cb_add);

		if (addItem != null) {
			// isBlockFull queries the database each time the menu is prepared.
			if (!isBlockFull()) {
				addItem.setEnabled(true);
			} else {
				addItem.setEnabled(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * OnResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RefreshList();
	}


}
