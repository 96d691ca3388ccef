/*
 * Main anti-theft screen: shows the saved trusted number, an activation checkbox and a three-item
 * description list, and sends the user to ATWizardActivity, ATBackupActivity,
 * ATDescriptionActivity or the intrusion photo gallery. Stored preferences are the source of
 * truth: refreshState re-reads the trusted number and "ATServiceStatusKey" and pushes them into
 * the views and adapter after each change. The activity finishes whenever it stops, unless
 * finishOnStop was cleared just before a child screen was launched. Results from those screens
 * drive first-launch setup, enabling the service, clearing the saved number and message, and menu
 * refreshes.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotDialog;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;

import java.util.ArrayList;

public class ATMainActivity extends AppCompatActivity implements View.OnClickListener {
	private AlertDialog alertDialog = null;

	private TextView trustedNumber = null;
	private TextView trustedNumberEdit = null;
	private CheckBox activateSwitch = null;
	/**
	 * Guards against launching the setup wizard twice from onStart and the request-33 result; it
	 * is cleared only when the wizard returns RESULT_OK.
	 */
	private boolean wizardShown = false;
	PreferenceStore prefs = null;

	private ListView descriptionList = null;
	private ArrayList<MainItem> items = null;
	private MainItemAdapter adapter = null;

	PincodeMugshotStore mugshotStore = null;

	/**
	 * When true, leaving the foreground finishes this screen; each launcher of a child screen sets
	 * it false first.
	 */
	public boolean finishOnStop = true;
	/**
	 * Set after a successful setup wizard so refreshState stops re-showing the coach overlay while
	 * the service is off.
	 */
	boolean coachDismissed = false;
	
	private void showSimWarning(){
		// The warning appears only when no SIM card is present.
		if(CardRepository.hasSimCard(this) == false){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder
				.setCancelable(true)
				.setTitle(R.string.MAIN_MENU_USIM_TTL01)
				.setMessage(R.string.MAIN_MENU_USIM_DES01)
				.setPositiveButton(R.string.COM_BTN_CANCEL, new AlertClickListener(this));
			
			// Kept in alertDialog so onConfigurationChanged and onDestroy can dismiss it.
			AlertDialog dialog = alertDialog = alertBuilder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new AlertCancelListener(this));
			dialog.show();
		}
	}

	/**
	 * Turning the checkbox on picks the wizard step from what is missing. With device admin
	 * active: no trusted number gives step 2, no message gives step 3, and both present enables
	 * the service at once. Without admin: step 1 if both are saved, otherwise step 0. For example,
	 * admin active with a number saved but no message leads to startWizard(3). Turning it off only
	 * opens a confirmation dialog, and refreshState then resets the checkbox from the stored
	 * status.
	 */
	private void setActivated(boolean checked){
		activateSwitch.setChecked(checked);
		
		if (checked) {
			if (isAdminActive()) {
				if (prefs.getString("ATSavedNumberKey", null) == null) {
					startWizard(2);
				} else if (prefs.getString("ATSavedNumberKey", null) != null) {
					if (prefs.getString("ATUserMessageKey", null) == null) {
						startWizard(3);
					} else {
						AntiTheftManager.enableService(this);
					}
				}
			} else {
				if (prefs.getString("ATSavedNumberKey", null) != null
						&& prefs.getString("ATUserMessageKey", null) != null) {
					startWizard(1);
				} else {
					startWizard(0);
				}
			}
		} else {
			showDeactivateDialog();
		}
		
		refreshState();
	}
	
	private void setupToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_pg);
		setSupportActionBar(toolbar);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		setActionBarTitle();
	}
	
	/**
	 * The step goes in "extra_config" under request code 0, and onActivityResult does not re-arm
	 * finishOnStop for that code.
	 */
	private void startWizard(int type) {
		finishOnStop = false;
		wizardShown = true;
		
		Intent wizardIntent = new Intent(this, ATWizardActivity.class);
		wizardIntent.putExtra("extra_config", type);
		startActivityForResult(wizardIntent, 0);
	}


	private void setActionBarTitle() {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setTitle(getString(R.string.THEFT_MAIN_1_TTL01));
		}
	}
	
	private boolean isFirstLaunch() {
		return prefs.getBoolean("ATFirstLauncher", true);
	}
	
	private void startBackup() {
		finishOnStop = false;
		
		Intent intent = new Intent(this, ATBackupActivity.class);
		intent.putExtra("ATBackupActivity.extra", 1);
		// Request code 22 is not handled for RESULT_OK, and a canceled backup falls to the default
		// branch, which finishes this screen.
		startActivityForResult(intent, 22);
	}

	final void removeDeviceAdmin() {
		ComponentName componentName = new ComponentName(this, ATAdminReceiver.class);
		DevicePolicyManager devicePolicyMgr = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		if (devicePolicyMgr.isAdminActive(componentName)) {
			devicePolicyMgr.removeActiveAdmin(componentName);
		}
	}

	private void showMugshotDialog() {
		PincodeMugshotDialog dialog = new PincodeMugshotDialog(this, 2);
		dialog.setExtraClickListener(new MainViewClickListener(this));
		dialog.setOnCancelListener(new DialogCancelListener2(this));
		dialog.show();
		
		AnalyticsReporter.sendEvent("도난방지", "침입탐지 팝업", "팝업 발생", null);
	}

	private void bindViews() {
		trustedNumberEdit = (TextView) findViewById(R.id.trusted_number_edit);
		trustedNumber = (TextView) findViewById(R.id.trusted_number);
		descriptionList = (ListView) findViewById(R.id.description_list);
		activateSwitch = (CheckBox) findViewById(R.id.switch_activate);
		
		String title = getString(R.string.THEFT_MAIN_2_TXT01);
		// Strips the ": %s" placeholder from the format string so the title reads without a
		// number.
		title = title.replace(": %s", "");
		TextView titleView = (TextView) findViewById(R.id.trusted_number_title);
		titleView.setText(title);
	}

	
	final void refreshState(){

		String savedNumber = prefs.getString("ATSavedNumberKey", null);
		// A null or empty number both count as unset: the number is hidden and its edit link
		// disabled.
		if (savedNumber == null || savedNumber.isEmpty()) {
			trustedNumber.setVisibility(View.GONE);
			trustedNumberEdit.setEnabled(false);

		} else {
			trustedNumberEdit.setEnabled(true);
			trustedNumber.setVisibility(View.VISIBLE);
			trustedNumber.setText(savedNumber);
		}
		
		boolean on = prefs.getBoolean("ATServiceStatusKey", false);

		// The checkbox follows the stored service status, not the user's last click, so an
		// activation still waiting on the wizard shows as off.
		activateSwitch.setChecked(on);
		
		View coachView = findViewById(R.id.coach);

		if (on) {
			trustedNumberEdit.setTextColor(getResources().getColor(R.color.B));
			trustedNumberEdit.setOnClickListener(this);
			coachView.setVisibility(View.GONE);

		} else {
			trustedNumberEdit.setTextColor(getResources().getColor(R.color.D));
			trustedNumberEdit.setOnClickListener(null);
			
			// The coach overlay shows while the service is off, until setup completes or the
			// overlay's touch listener handles it.
			if (coachDismissed == false) {
				coachView.setVisibility(View.VISIBLE);
				coachView.setOnTouchListener(new DismissTouchListener(this));
			}
		}

		adapter.setShowButtons(on);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Rebuilds the list and adapter from scratch on each call. The first two items carry button
	 * labels and the third has none. onClick identifies a btn_str press by comparing its tag with
	 * the first two items' texts.
	 */
	void buildItems() {

		if (items != null) {
			items.clear();
			items = null;
		}

		items = new ArrayList<MainItem>(3);
		items.add(new MainItem(this, getString(R.string.THEFT_MAIN_1_TXT09), getString(R.string.THEFT_MAIN_1_BTN01)));
		items.add(new MainItem(this, getString(R.string.THEFT_MAIN_1_TXT10), getString(R.string.THEFT_MAIN_1_BTN02)));
		items.add(new MainItem(this, getString(R.string.THEFT_MAIN_1_TXT11)));

		adapter = new MainItemAdapter(this, this, 0, items);
		descriptionList.setAdapter(adapter);
		adapter.setClickListener(this);
		// List buttons are shown only while the checkbox is checked.
		adapter.setShowButtons(activateSwitch.isChecked());

		trustedNumberEdit.setOnClickListener(this);
		activateSwitch.setOnClickListener(this);
	}

	private void showDeactivateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setTitle(R.string.THEFT_MAIN_1_TXT01)
			.setMessage(R.string.THEFT_MAIN_2_DES01)
				.setPositiveButton(R.string.COM_BTN_CANCEL, new DismissClickListener(this))
				.setNegativeButton(R.string.COM_BTN_USE_NOT, new ResetConfirmListener(this))
				.setCancelable(false);
		
		AlertDialog dialog = alertDialog = builder.create();
		
		dialog.show();
	}

	private boolean isAdminActive() {
		DevicePolicyManager devicePolicyMgr = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		ComponentName componentName = new ComponentName(this, ATAdminReceiver.class);
		return devicePolicyMgr.isAdminActive(componentName);
	}

	/**
	 * Uses the same position mapping as the "selected" extra handled for request code 1; other
	 * positions do nothing.
	 */
	public void onItemAction(int position) {
		switch (position) {

		case 0:
			startWizard(3);
			break;
		case 6:
			startBackup();
			break;
		}

	}

	@Override
	public void finish() {
		// Each finish, including the one triggered by finishOnStop, plays the slide-out animation.
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return except request code 0 re-arms finish-on-stop.
		if (requestCode != 0) {
			finishOnStop = true;
		}
		// Result codes -4, -3 and 300 are handled the same way whatever the request code.
		switch (resultCode) {
		case -4:
			finish();
			break;
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				// A completed wizard marks first launch done, enables the service, stores the
				// current SIM number and hides the coach overlay, then rebuilds the views.
				prefs.putBoolean("ATFirstLauncher", false);

				AntiTheftManager.enableService(this);
				wizardShown = false;
				new AntiTheftManager(this).saveSimNumber();
				coachDismissed = true;

				buildItems();
				refreshState();
				break;
			case 1:
				// data is read without a null check, so request code 1 must return an intent.
				int position = data.getIntExtra("selected", -1);
				if (position == 0) {
					startWizard(3);
				}
				if (position == 6) {
					startBackup();
				}
				refreshState();
				break;
			case 33:
				// Request 33 starts the first-launch wizard only if it has not already been shown.
				if(isFirstLaunch() && !wizardShown)
					startWizard(0);
				break;
			}
			break;
		case RESULT_CANCELED:
			switch (requestCode) {
			case 0:
				break;
			case 33:
				break;
			
			// A cancel from any request other than 0 or 33, for example the backup screen's 22,
			// closes this screen.
			default:
				finish();
				break;
			}
			break;
		case -3:

			// Clearing both keys and removing device admin means the next activation goes back to
			// wizard step 0.
			prefs.putString("ATSavedNumberKey", null);
			prefs.putString("ATUserMessageKey", null);

			removeDeviceAdmin();
			break;
		case 300:
			invalidateOptionsMenu();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_activate:
			setActivated(activateSwitch.isChecked());
			break;
		case R.id.trusted_number_edit:
			startWizard(2);
			break;
		case R.id.btn_str:
			if(v.getTag().equals(getString(R.string.THEFT_MAIN_1_TXT09))){
				startWizard(3);
			}
			else if(v.getTag().equals(getString(R.string.THEFT_MAIN_1_TXT10))){	
				startBackup();
			}
			break;
		case R.id.arrow:
			finishOnStop = false;
			startActivityForResult(new Intent(this, ATDescriptionActivity.class), 0);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog is dropped on a configuration change because the views are rebound and the
		// list is rebuilt right after.
		if (alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		bindViews();
		buildItems();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_main);

		mugshotStore = new PincodeMugshotStore(this, 2);
		
		prefs = new PreferenceStore(this);

		bindViews();

		setupToolbar();

		buildItems();
		
		showSimWarning();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_at_main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (alertDialog != null){
			alertDialog.dismiss();
		}
		// Clears the flag that onResume checks, so a new instance does not finish itself on
		// resume.
		AntiTheftUtils.setAdminFlag(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_at_mugshot:
			// The pending mark is cleared before the gallery opens, and the menu is invalidated so
			// the icon loses its warning state.
			mugshotStore.clearPending();
			PGLauncher.start(this, 2);
			finishOnStop = false;
			invalidateOptionsMenu();
            break;
		case android.R.id.home:
			onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Pending events show the warning icon. Otherwise saved photos show the plain icon, and
		// with no photos the item is hidden.
		boolean hasUnreadEvents = mugshotStore.isPending();
		MenuItem mugshotMI = menu.findItem(R.id.action_at_mugshot);

		if (hasUnreadEvents) {
			mugshotMI.setVisible(true);
			mugshotMI.setIcon(R.drawable.toolbar_btn_noti_warning);
		} else {
			int count = mugshotStore.countFiles();
			if(count > 0){
				mugshotMI.setVisible(true);
				mugshotMI.setIcon(getResources().getDrawable(R.drawable.toolbar_btn_noti));
			}
			else{
				mugshotMI.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// finish only schedules closing, so the refresh and rebuild below still run.
		if (AntiTheftUtils.getAdminFlag() == true) {
			finish();
		}
		refreshState();
		
		buildItems();
		
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A pending intrusion dialog takes precedence over the first-launch wizard, and
		// finishOnStop is cleared while it is shown.
		if (mugshotStore.isPending()) {
			showMugshotDialog();
			finishOnStop = false;

		} else {
			if (isFirstLaunch()) {
				if (!wizardShown)
					startWizard(0);
			}
		}
	}

	@Override
	protected void onStop() {
		// Finishes here unless a child screen or dialog cleared the flag.
		if (finishOnStop) {
			finish();
		}
		super.onStop();
	}
}
