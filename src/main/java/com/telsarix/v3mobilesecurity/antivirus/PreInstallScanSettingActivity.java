/*
 * Walks the user through four steps that make this app the default package installer, swapping one
 * fragment per step into a single placeholder and moving StepProgress along with it. In step two,
 * if another package is the default installer, its app details screen opens with the floating help
 * overlay watching the settings package. In step three, an APK view intent lets the system resolve
 * an installer. onResume does the checking when the user returns, advancing, staying or stepping
 * back based on the current default installer.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.StepProgress;

import java.io.File;

public class PreInstallScanSettingActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Bundle key for the current step, written in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	private static final String KEY_CURRENT_FRAGMENT = "currentfragment";

	private static final int STEP_ONE = 1;
	private static final int STEP_TWO = 2;
	private static final int STEP_THREE = 3;
	private static final int STEP_FOUR = 4;

	private static final int MSG_ENABLE_BUTTON = 1000;
	
	private StepProgress stepHelper;
	private Button processButton = null;

	private PreInstallIntroFragment firstFragment = null;
	private PreInstallDefaultFragment secondFragment = null;
	private PreInstallAlwaysFragment thirdFragment = null;
	private PreInstallDoneFragment finalFragment = null;

	/**
	 * Stays -1 until onCreate shows step one.
	 */
	private int currentStep = -1;
	
	private String targetPkg = null;
	
	/**
	 * Receives the delayed MSG_ENABLE_BUTTON posts from showStep, which handleEnableMessage turns
	 * into re-enabling the button.
	 */
	private final PreInstallScanHandler delayHandler = new PreInstallScanHandler(this);

	private void confirmExit()
	{
		int titleResId = R.string.COM_PRODUCT_SHORT_NAME;
		int messageResId = R.string.SCAN_APK_SET2_DES02;
		int positiveBtnResId = R.string.COM_BTN_USE_NOT;
		int negativeBtnResId = R.string.COM_BTN_CANCEL;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Labels and listeners are crossed: the not-use text sits on the negative button with the
		// confirm listener, and the cancel text on the positive button with the cancel listener.
		// Keep each label with its listener when editing.
		builder.setCancelable(true).setTitle(titleResId).setMessage(messageResId)
				.setNegativeButton(positiveBtnResId, new PreInstallDialogConfirmListener(this))
				.setPositiveButton(negativeBtnResId, new PreInstallDialogCancelListener(this));
		AlertDialog preInstallDialog = builder.create();
		// Back still cancels the dialog and reaches the dismiss listener, but touches outside it
		// do not.
		preInstallDialog.setCanceledOnTouchOutside(false);
		preInstallDialog.setOnCancelListener(new PreInstallDialogDismissListener(this));
		preInstallDialog.show();
	}

	final void handleEnableMessage(Message msg)
	{
		switch (msg.what) {
			case MSG_ENABLE_BUTTON:
				processButton.setEnabled(true);
				break;
		}
	}
	
	public void showStep(int targetStep, boolean isForward)
	{
		// Disabled at the start of every transition; only the delayed message or onResume turns it
		// back on.
		processButton.setEnabled(false);
		
		currentStep = targetStep;
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		// Forward moves slide in from the left; backward moves, used only for the return to step
		// two, slide in from the right.
		if (isForward) {
			fragmentTransaction.setCustomAnimations(
					R.animator.slide_in_from_left,
					R.animator.slide_out_to_right);
		} else {
			fragmentTransaction.setCustomAnimations(
					R.animator.slide_in_from_right,
					R.animator.slide_out_to_left);
		}

		// A step outside 1 to 4 replaces nothing and keeps the button text, but the re-enable
		// message is still posted.
		switch (currentStep) {
			case STEP_ONE:
				fragmentTransaction.replace(R.id.rlFragmentPlacehold,
						firstFragment);
				processButton.setText(R.string.SCAN_APK_SET1_BTN01);
				break;
			case STEP_TWO:
				fragmentTransaction.replace(R.id.rlFragmentPlacehold,
						secondFragment);
				processButton.setText(R.string.SCAN_APK_SET2_BTN01);
				break;
			case STEP_THREE:
				fragmentTransaction.replace(R.id.rlFragmentPlacehold,
						thirdFragment);
				processButton.setText(R.string.SCAN_APK_SET4_BTN01);
				break;
			case STEP_FOUR:
				fragmentTransaction.replace(R.id.rlFragmentPlacehold,
						finalFragment);
				processButton.setText(R.string.COM_BTN_FINISH);
				break;
		}

		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
		
		// Re-enables the button after the transition animation.
		delayHandler.sendEmptyMessageDelayed(MSG_ENABLE_BUTTON, 300L);
	}

	@Override
	public void onBackPressed()
	{
		if (currentStep == STEP_FOUR) {
			finish();
		} else {
			confirmExit();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.btnProcess:
				// When another package is the default installer, the button stays disabled while
				// the user clears its defaults in settings; onResume then re-enables it or
				// advances.
				if (currentStep == STEP_TWO) {
					processButton.setEnabled(false);
					targetPkg = ScanManager.getInstance(this).getDefaultInstallerPkgName();

					if ((targetPkg != null) && (!targetPkg.equals(getPackageName()))) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + targetPkg));
						startActivity(intent);

						intent = new Intent(getApplicationContext(), FloatingHelpService.class);
						intent.putExtra(FloatingHelpService.EXTRA_HELP_TYPE, FloatingHelpService.TYPE_HELP_MAIN);
						// The overlay watches the settings package, so it stays while settings is
						// in front and FloatingHelpService stops itself elsewhere.
						intent.putExtra(FloatingHelpService.EXTRA_HELP_PKG, "com.android.settings");
						startService(intent);
					}
					else {
						// No default installer, or this app already is it, so there is nothing to
						// clear.
						stepHelper.next();
						showStep(STEP_THREE, true);
					}
				}
				else if (currentStep == STEP_THREE) {
					processButton.setEnabled(false);
					
					// Views an APK file URI with the package-archive MIME type so the system
					// resolves which installer handles it; onResume checks the outcome.
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File("com.telsarix.test.apk")),
												"application/vnd.android.package-archive");
					startActivity(intent);
					
					Toast.makeText(this, getResources().getString(R.string.SCAN_APK_SET4_DES01), Toast.LENGTH_SHORT).show();
				}
				else if (currentStep < STEP_FOUR) {
					currentStep = (currentStep + 1);
					stepHelper.next();
					showStep(currentStep, true);
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_preinstall_setting);

		processButton = ((Button) findViewById(R.id.btnProcess));
		if (processButton != null) {
			processButton.setOnClickListener(this);
		}

		stepHelper = new StepProgress(this, 3);
		firstFragment = new PreInstallIntroFragment();
		secondFragment = new PreInstallDefaultFragment();
		thirdFragment = new PreInstallAlwaysFragment();
		finalFragment = new PreInstallDoneFragment();
		// Step one is shown even when state will be restored, because onRestoreInstanceState
		// replaces it afterwards.
		showStep(STEP_ONE, true);
		setFinishOnTouchOutside(false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		currentStep = savedInstanceState.getInt(KEY_CURRENT_FRAGMENT);
		// Replays StepProgress from its fresh state: a saved step 3 calls next() twice before step
		// 3 is shown.
		for (int i = STEP_ONE; i < currentStep; i++) {
			stepHelper.next();
		}
		showStep(currentStep, true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Any overlay started in step two ends once this screen is back in front.
		stopService(new Intent(getApplicationContext(), FloatingHelpService.class));

		// onResume also runs on first display, where step one needs no check.
		if (currentStep == STEP_TWO)
		{
			String defaultInstallerPkg = ScanManager.getInstance(this).getDefaultInstallerPkgName();
			if (defaultInstallerPkg == null)
			{
				// The old default was cleared, so step three follows.
				stepHelper.next();
				showStep(STEP_THREE, true);
			}
			else
			{
				// The default is unchanged since the settings screen opened, so the user is
				// reminded and may try again.
				if ((targetPkg != null) && (targetPkg.equals(defaultInstallerPkg))) {
					Toast.makeText(this, getResources().getString(R.string.SCAN_APK_SET2_TOAST01), Toast.LENGTH_SHORT).show();
				}
				
				processButton.setEnabled(true);
			}
		}
		else if (currentStep == STEP_THREE)
		{
			String defaultInstallerPkg = ScanManager.getInstance(this).getDefaultInstallerPkgName();
			if (defaultInstallerPkg == null)
			{
				// Still no default installer, so the user did not pick one.
				Toast.makeText(this, getResources().getString(R.string.SCAN_APK_SET4_TOAST01), Toast.LENGTH_SHORT).show();
				processButton.setEnabled(true);
			}
			else
			{
				if (defaultInstallerPkg.equals(getPackageName()))
				{
					// Being named default is not enough; isSelfDefaultInstaller must also confirm
					// before the init preference is stored and step four shown.
					if (ScanManager.getInstance(this).isSelfDefaultInstaller())
					{
						new PreferenceStore(this).putBoolean(CardRepository.PREF_PREINSTALL_SCAN_INIT, true);
						stepHelper.next();
						showStep(STEP_FOUR, true);
					}
					else
					{
						Toast.makeText(this, getResources().getString(R.string.SCAN_APK_SET4_TOAST01), Toast.LENGTH_SHORT).show();
						processButton.setEnabled(true);
					}
				}
				else
				{
					// Another app became the default, so the flow returns to step two with the
					// backward animation.
					Toast.makeText(this, getResources().getString(R.string.SCAN_APK_SET2_TOAST02), Toast.LENGTH_SHORT).show();
					stepHelper.previous();
					showStep(STEP_TWO, false);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(KEY_CURRENT_FRAGMENT, currentStep);
		super.onSaveInstanceState(outState);
	}
}
