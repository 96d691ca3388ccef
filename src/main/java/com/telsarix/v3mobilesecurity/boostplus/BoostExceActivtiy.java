/*
 * Shows the apps on the boost exclusion list and lets the user remove them or add more.
 * ExcludedAppScanTask runs on the thread pool and reports each app through onAppScanned, which
 * posts it to ExceHandler. When the scan finishes, the menu is refreshed and the rows are sorted
 * by name. The add menu item opens BoostAppListActivity with request 1001; when that returns a
 * positive "addcount", the list is rescanned and a toast shows the count. The delete item is
 * enabled only while a row is checked, and it rewrites "exce_app_list" from the rows that remain.
 */
package com.telsarix.v3mobilesecurity.boostplus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.comparator.NameComparator;
import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;
import com.telsarix.v3mobilesecurity.boostplus.d.BoostExpandableAdapter;
import com.telsarix.v3mobilesecurity.boostplus.listener.AppScanListener;
import com.telsarix.v3mobilesecurity.boostplus.task.ExcludedAppScanTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class BoostExceActivtiy extends AppCompatActivity
	implements AdapterView.OnItemClickListener, AppScanListener  {
	private ListView appListView = null;
	private ExceHandler handler = null;
	BoostExpandableAdapter adapter = null;
	
	@Override
	public void onProcessScanFinished(int total) {
		
	}

	@Override
	public void onProcessScanned(AppItem item) {
		
	}

	@Override
	public void onAppScanned(AppItem item) {
		
		Message message = Message.obtain();
		// Scanned items reach ExceHandler as message 2 with the item attached.
		message.what = 2;
		message.obj = item;

		handler.sendMessage(message);
	}

	@Override
	public void onKillFinished(int total) {
		
	}

	@Override
	public void onAppScanFinished(int total) {
		
		// The menu is rebuilt through onPrepareOptionsMenu, which enables delete only if a row is
		// checked.
		invalidateOptionsMenu(); //메뉴 활성화
		

		if(adapter!=null) adapter.setAnimate(false);
		
		
		ArrayList<AppItem> items = adapter.getItems();
		Collections.sort(items.subList(0, items.size()), 
				new NameComparator());

		adapter.notifyDataSetChanged();
		

	}

	
	/**
	 * Async 백그라운드 작업 실행
	 */
	private void loadExcludedApps(){
		
		// Empties the current rows so a rescan, such as the one after apps are added, starts from
		// an empty list.
		adapter.getItems().clear();

		ExcludedAppScanTask scanTask = new ExcludedAppScanTask(this);
		scanTask.setListener(this);
		scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  switch(requestCode) {
		    // Matches the request code used when opening BoostAppListActivity from the add menu
		    // item.
		    case 1001:
		      if(resultCode == RESULT_OK){
		        
		        if( data != null ) {
		        	
		        	int addCount = data.getIntExtra("addcount", 0);

		        	// An addcount of 0, e.g. when every checked app was already listed, causes no
		        	// rescan and no toast.
		        	if( addCount > 0 ) {
		        	
		        		loadExcludedApps();

		        		Toast.makeText( this
		        				, String.format(getString(R.string.BOOS_EXCE_APP_TOAST01), addCount)
		        				, Toast.LENGTH_LONG ).show();

		        	}
		        }
		      }
		      break;
		  }
	}

	
	@Override
	public void onBackPressed() {

		// The result has to be set before super.onBackPressed finishes the activity, or the caller
		// would not receive RESULT_OK.
		setResult( RESULT_OK );
		super.onBackPressed();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boostsetactivtiy);

		
		// Created before loadExcludedApps, because scan callbacks send their items through it.
		handler = new ExceHandler(this);
		
		setupActionBar();
		

		appListView = (ListView) findViewById(R.id.runapplist);
		adapter = new BoostExpandableAdapter(this);
		appListView.setAdapter(adapter);
		appListView.setOnItemClickListener(this);
		
		LinearLayout emptyView = (LinearLayout) findViewById(R.id.exceemptylist); 
		appListView.setEmptyView(emptyView);
		
		loadExcludedApps();
	}

	private void setupActionBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle(getResources().getString(R.string.BOOS_EXCE_APP_TTL01));
		actionbar.setDisplayHomeAsUpEnabled( true );

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_boost_setting, menu);
		return true;
	}

	@Override
	protected void onStart() {

		super.onStart();

	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		boolean state = hasSelectedApps();
		
		// Treats the first item in menu_boost_setting as the delete action, so the menu resource's
		// item order matters.
		MenuItem delItem = menu.getItem(0);
		delItem.setEnabled(state);
		
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id){

		CheckBox cb = (CheckBox)view.findViewById(R.id.appchk);
		cb.setChecked( !cb.isChecked() );

		AppItem item = this.adapter.getItems().get(pos);
		item.checked = cb.isChecked();

		invalidateOptionsMenu();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
            case R.id.action_boost_del:
            	removeSelectedApps();
            	// No row is checked after removal, so the refresh disables delete again.
            	invalidateOptionsMenu();

                break;
            case R.id.action_boost_add:

            	Intent intent = new Intent( this, BoostAppListActivity.class );
        		startActivityForResult( intent, 1001 );
        		overridePendingTransition(R.anim.slide_in_from_right,
        				R.anim.slide_out_to_left);

            	break;
            case android.R.id.home:
            	onBackPressed();
            	break;
		}

		return true;
	}

	/**
	 * Example: rows a (checked), b and c leave rows b and c, store "b;c;" and show a toast with
	 * count 1. The preference is replaced with exactly the packages of the rows left.
	 */
	private void removeSelectedApps(){


		ArrayList<AppItem> items = adapter.getItems();
		Iterator<AppItem> it = items.iterator();

		int removeCount = 0;

		while( it.hasNext() ){
			AppItem item = it.next();

			if(true == item.checked) {
				
				// Removing through the iterator avoids the ConcurrentModificationException that
				// list.remove would cause during iteration.
				it.remove();
				removeCount++;

			}
		}

		String exceList = "";
		
		for( AppItem item : items ) {

			if( false == item.checked ) {
			
				exceList += item.packageName + ";";

			}
		}

		new PreferenceStore( this ).putString("exce_app_list", exceList);
		
		adapter.notifyDataSetChanged();

		final int count = removeCount;

	    Toast.makeText( this
        , String.format(getString(R.string.BOOS_EXCE_APP_TOAST02),count)
        , Toast.LENGTH_LONG ).show();


	}

	/**
	 * Returns true as soon as one checked row is found and false for an empty list.
	 */
	private boolean hasSelectedApps() {

		boolean state = false;

		ArrayList<AppItem> items = adapter.getItems();

		for( AppItem item : items ) {

			if(true == item.checked) {

				state = true;
				break;
			}
		}
		
		return state;
	}
}
