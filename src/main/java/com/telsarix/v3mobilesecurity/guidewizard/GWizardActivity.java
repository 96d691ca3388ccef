/*
 * Runs a three-step setup wizard made of scan options, update options and a completion page, each
 * a fragment swapped into one container. Prev, Next, the back key and horizontal swipes all change
 * steps through moveStep, which updates currentStep, animates StepProgress and replaces the
 * fragment. The transitioning flag is set on each move and blocks further moves while it is true.
 * The StepProgress animation callbacks disable the buttons while it runs and re-enable them for
 * the new step afterwards. The fragments report the user's choices through listener methods that
 * write straight into PreferenceStore keys; onCreate first resets those keys to defaults, and
 * pressing Next on the last step finishes with result 1000.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.StepProgress;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;

public class GWizardActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener, ScanListener, UpdateListener {
	
	private static final int  STEP_FIRST = 1;
	private static final int  STEP_SECOND = 2;
	private static final int  STEP_THIRD = 3;

	/**
	 * Used both as the result returned on completion and as the message posted 100 ms after each
	 * step animation.
	 */
	private static final int RESULT_FINISH_CODE = 1000;
	private static final long ANIMATION_DURATION_MS = 300L;
	
	private Button prevButton = null;
	private Button nextButton = null;
	/**
	 * A second Next button that acts like nextButton; after an animation it is visible on step 1
	 * and gone on step 2.
	 */
	private Button nextButton2 = null;
	
	private ScanOptionsFragment scanOptionsFragment = null;
	private UpdateOptionsFragment updateOptionsFragment = null;
	private CompleteFragment completeFragment = null;
	
	RelativeLayout fragmentContainer = null;
	
	private PreferenceStore preferenceStore = null;
	
	/**
	 * Raw X of the last ACTION_DOWN, used as the origin for swipe distance.
	 */
	private float downX;
	/**
	 * Cleared after a swipe moves a step, so one gesture moves at most one step.
	 */
	private boolean touchTracking = false;
	private int touchSlop;
	
	/**
	 * Stays -1 until onCreate shows step 1.
	 */
	private int currentStep = -1;
	private Handler handler = new GWizardHandler(this);
	
	StepProgress stepProgress = null;
	boolean transitioning = false;
	

	private void showFinishDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true)
			.setTitle(R.string.SURVEY_SCAN_TTL02)
			.setMessage(R.string.SURVEY_SCAN_DES02)
			.setNegativeButton(R.string.COM_BTN_FINISH, new GWizardOkClickListener(this))
			.setPositiveButton(R.string.COM_BTN_NO, new GWizardNoOpClickListener(this));
		
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new GWizardCancelListener(this));
		
		dialog.show();
	}

	/**
	 * Does nothing while a transition is running, so a quick double tap moves only one step. It
	 * has no bounds check, so every caller compares currentStep with STEP_FIRST or STEP_THIRD
	 * first. For example, on step 2, moveStep(true) sets step 3, animates the progress to 3 and
	 * shows the completion fragment.
	 */
	private void moveStep(boolean shouldIncrement) {
		if(transitioning)
			return;
		
		if(shouldIncrement) {
			currentStep++;
		} else {
			currentStep--;
		}
		transitioning = true;
		stepProgress.goToStep(currentStep);
		showStep(currentStep, shouldIncrement);
	}
	
	@Override
	public void onUpdateViewReady() {
		boolean isWifiOnly = preferenceStore.getBoolean("wifionly", false);
		updateOptionsFragment.selectNetwork(isWifiOnly);
	}
	
	/**
	 * A step outside 1 to 3 commits a transaction with no replacement, leaving the current
	 * fragment in place.
	 */
	public void showStep(int step, boolean shouldIncrement) {
		currentStep = step;
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		if(shouldIncrement) {
			fragmentTransaction.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
		} else {
			fragmentTransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
		}
		
		switch(currentStep) {
			case STEP_FIRST: 
				fragmentTransaction.replace(R.id.rlFragmentPlacehold, scanOptionsFragment);
				break;
			case STEP_SECOND: 
				fragmentTransaction.replace(R.id.rlFragmentPlacehold, updateOptionsFragment);
				// Step 2 sets the label back to Next, since leaving step 3 backwards passes
				// through here.
				nextButton.setText(R.string.COM_BTN_NEXT);
				break;
			case STEP_THIRD: 
				fragmentTransaction.replace(R.id.rlFragmentPlacehold, completeFragment);
				nextButton.setText(R.string.SURVEY_FIN_BTN01);
				break;
		}
		
		fragmentTransaction.commit();
	}
	
	@Override
	public void onScopeChanged(boolean isOption) {
		
		// Each fragment choice is written at once, so it remains saved even if the wizard is
		// closed early.
		preferenceStore.setBoolean("scandetail", isOption);
	}
	
	@Override
	public void onPuaChanged(boolean isOption) {
		preferenceStore.setBoolean("scanpua", isOption);
	}
	
	@Override
	public void onCloudChanged(boolean isOption) {
		preferenceStore.setBoolean("scancloud", isOption);
	}
	
	@Override
	public void onNetworkChosen(boolean isOption) {
		preferenceStore.setBoolean("wifionly", isOption);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Prev stays disabled on step 1 because no earlier step exists. Step 3 leaves nextButton2
		// as step 2 left it, which is gone.
		switch(currentStep) {
			case STEP_FIRST: 
				prevButton.setEnabled(false);
				nextButton.setEnabled(true);
				nextButton2.setEnabled(true);
				nextButton2.setVisibility(View.VISIBLE);
			break;
			case STEP_SECOND: 
				prevButton.setEnabled(true);
				nextButton.setEnabled(true);
				nextButton2.setEnabled(true);
				nextButton2.setVisibility(View.GONE);
			break;
			case STEP_THIRD: 
				prevButton.setEnabled(true);
				nextButton.setEnabled(true);
				nextButton2.setEnabled(true);
			break;
		}
		
		handler.sendEmptyMessageDelayed(RESULT_FINISH_CODE, 100); 
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Disabling every button during the animation stops a click from starting a second move.
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		nextButton2.setEnabled(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back steps back one page, and on step 1 it asks whether to finish instead.
		if(currentStep > STEP_FIRST) {
			moveStep(false);
		} else {
			showFinishDialog();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPrev: 
				if(currentStep > STEP_FIRST) {
					moveStep(false);
				}
			break;
			case R.id.btnNext:
			case R.id.btnNext2:
				// On STEP_THIRD, Next finishes with RESULT_FINISH_CODE instead of moving.
				if(currentStep < STEP_THIRD) {
					moveStep(true);
				} else {
					setResult(RESULT_FINISH_CODE);
					finish();
				}
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwizard);
        ImageView image = (ImageView) findViewById(R.id.ivBI);
        image.setImageResource(R.drawable.bi);
        
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        this.setFinishOnTouchOutside(false);
        preferenceStore = new PreferenceStore(this);
        // Every launch resets the scan and update keys, overwriting the choices from any earlier
        // run.
        preferenceStore.setBoolean("scandetail", false);
        preferenceStore.setBoolean("scanpua", false);
        preferenceStore.setBoolean("scancloud", false);
        preferenceStore.setBoolean("downloadscan", true);
        preferenceStore.setBoolean("smartupdate", true);
        preferenceStore.setBoolean("reserveupdate", false);
        preferenceStore.setBoolean("wifionly", false);
        
        // state settings for guide wizard
        SecurityStateManager securityStateManager = new SecurityStateManager(this);
        securityStateManager.setUnknownSources(true, false);
        securityStateManager.setRooted(true, false);
        securityStateManager.setSystemLock(false, false);
        
        // The 3 matches the number of wizard steps.
        stepProgress = new StepProgress(this, 3);
        stepProgress.setAnimationDuration(300);
        stepProgress.setAnimationListener(this);
        
        scanOptionsFragment = new ScanOptionsFragment();
        updateOptionsFragment = new UpdateOptionsFragment();
        completeFragment = new CompleteFragment();
        
        // The fragments and their listeners must exist before showStep puts step 1 in the
        // container.
        scanOptionsFragment.setScanListener(this);
        updateOptionsFragment.setUpdateListener(this);
        
        prevButton = (Button) findViewById(R.id.btnPrev);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        nextButton2 = (Button) findViewById(R.id.btnNext2);
        nextButton2.setOnClickListener(this);
        
        // Step 1 is shown directly rather than through moveStep, so transitioning stays false and
        // StepProgress is not advanced here.
        showStep(STEP_FIRST, true);
        
        fragmentContainer = (RelativeLayout) findViewById(R.id.rlFragmentPlacehold);
        fragmentContainer.getViewTreeObserver().addOnPreDrawListener(new GWizardPreDrawListener(this));
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		boolean result = super.onTouchEvent(event);
		
		float currentX;
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				downX = event.getRawX();
				touchTracking = true;
			break;
			case MotionEvent.ACTION_UP: 
				handled = false;
				touchTracking = false;
			break;
			case MotionEvent.ACTION_MOVE: 
				currentX = event.getRawX() - downX;
				if(Math.abs(currentX) > touchSlop) {
					if(currentX > 0) {
						if(touchTracking && transitioning == false) {
							if(currentStep > STEP_FIRST) {
								moveStep(false);
								touchTracking = false;
							}
						}
					} else {
						if(touchTracking && transitioning == false) {
							if(currentStep < STEP_THIRD) {
								moveStep(true);
								touchTracking = false;
							}
						}
					}
				}
			break;
			default:
				handled = result;
			break;
		}
		
		return handled;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
}
