/*
 * Lists installed apps so the user can check the ones to add to the boost exclusion list.
 * AppScanTask runs on the thread pool and reports each app through onAppScanned, which posts it to
 * BoostAppListHandler. When the scan finishes, the items are sorted by name and the list is
 * refreshed. The add button is enabled only while at least one item is checked. Pressing it
 * appends the checked packages to the "exce_app_list" preference and returns the number added to
 * the caller as the "addcount" extra with RESULT_OK.
 */
package com.telsarix.v3mobilesecurity.boostplus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.comparator.NameComparator;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;
import com.telsarix.v3mobilesecurity.boostplus.d.BoostExpandableAdapter;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.task.AppScanTask;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.Collections;

public class BoostAppListActivity extends AppCompatActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener, AppScanListener {

	private ListView appListView = null;
	private BoostAppListHandler handler = null;
	BoostExpandableAdapter adapter = null;
	
	@Override
	public void onProcessScanFinished(int total) {
		
	}

	@Override
	public void onProcessScanned(AppItem item) {
	}

	@Override
	public void onAppScanned(AppItem item) {
		// Scanned items are handed to the handler as message 1 with the item attached, so the
		// value must match what BoostAppListHandler handles.
		Message message = Message.obtain();
		message.what = 1;
		message.obj = item;

		handler.sendMessage(message);
	}

	@Override
	public void onKillFinished(int total) {
		
	}

	@Override
	public void onAppScanFinished(int total) {
	
		
		// Re-checks the button once every row exists, since checks made during the scan only
		// update it per click.
		updateAddButton();
		


		if(adapter!=null) adapter.setAnimate(false);
		
		
		ArrayList<AppItem> items = adapter.getItems();
		// Sorts the items returned by getItems in place by NameComparator, then notifies the
		// adapter so the rows redraw in that order.
		Collections.sort(items.subList(0, items.size()), 
				new NameComparator());

		adapter.notifyDataSetChanged();
		

		
	}

	/**
	 * Async 백그라운드 작업 실행
	 */
	private void loadAppList(){
		
		// THREAD_POOL_EXECUTOR lets this scan run alongside other AsyncTasks instead of waiting on
		// the default serial executor.
		AppScanTask scanTask = new AppScanTask(this);
		scanTask.setListener(this);
		scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void finish() {

		super.finish();
		// Slides out to the right, mirroring the right-to-left slide BoostExceActivtiy plays when
		// it opens this screen.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
		
	}
	
	
	@Override
	public void onClick(View v) {

		Intent returnIntent = null;
		
		switch (v.getId()) {
		case R.id.boostsetaddbtn:

			int addCount = addExcludedApps();
			
			returnIntent = new Intent();
			// BoostExceActivtiy reads "addcount" in onActivityResult for request 1001 and reloads
			// its list only when the count is above 0.
			returnIntent.putExtra("addcount", addCount);
			setResult(RESULT_OK, returnIntent);

			finish();
			break;

		default:
			break;
		}
		
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boost_applist);

		
		// Must exist before loadAppList starts, because every scanned item is sent through it.
		handler = new BoostAppListHandler(this);

		setupActionBar();
		
		((Button) findViewById(R.id.boostsetaddbtn)).setOnClickListener(this);

		appListView = (ListView) findViewById(R.id.devapplist);
		
		adapter = new BoostExpandableAdapter(this);
		appListView.setAdapter(adapter);
		
		appListView.setOnItemClickListener(this);
		
		LinearLayout emptyView = (LinearLayout) findViewById(R.id.appemptylist); 
		appListView.setEmptyView(emptyView);

		loadAppList();
		
	}

	private void setupActionBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle(getResources().getString(R.string.BOOS_EXCE_APP_TTL02));
		actionbar.setDisplayHomeAsUpEnabled( true );

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id){

		CheckBox cb = (CheckBox)view.findViewById(R.id.appchk);
		cb.setChecked( !cb.isChecked() );

		// pos is used directly as the index into the adapter's item list, and the item's checked
		// flag is set to match the toggled checkbox.
		AppItem item = this.adapter.getItems().get(pos);
		item.checked = cb.isChecked();

		updateAddButton();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}



	/**
	 * Example: stored "a;b;" with b and c checked skips b when BoostConstants.isListed reports it
	 * present, appends c to give "a;b;c;", sends one analytics event and returns 1.
	 */
	private int addExcludedApps(){

		int addCount = 0;

		PreferenceStore prefs = new PreferenceStore( this );

		String exceList = "";

		exceList = prefs.getString("exce_app_list","");
		
		for( AppItem item : this.adapter.getItems() ) {

			if( true == item.checked ) {

				if( BoostConstants.isListed( exceList, item.packageName ) ) {

					continue;

				}
				
			exceList += item.packageName + ";";
			addCount++;

			AnalyticsReporter.sendEvent( "부스터", "부스터", "부스터 예외 선택", item.packageName );

			}
		}

		// The preference is written even when no package was added.
		prefs.putString("exce_app_list", exceList);

		return addCount;

	}

	/**
	 * Enables the button if any item is checked and disables it otherwise, stopping at the first
	 * checked item.
	 */
	private void updateAddButton(){

		Button btn = (Button) findViewById(R.id.boostsetaddbtn);

		boolean state = false;

		for( AppItem item : adapter.getItems() ) {

			if( item.checked == true ) {
				state = true;
				break;
			}

		}

		btn.setEnabled(state);

	}
}
