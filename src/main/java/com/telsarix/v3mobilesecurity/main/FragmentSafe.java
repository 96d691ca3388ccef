/*
 * Main screen fragment: onCreateView inflates the layout and caches its views, and the setters the
 * host calls afterwards update those views from state it passes in, such as update and scan times,
 * the blocked-call count, the premium level and the app-lock state. Every setter dereferences the
 * cached views, so each needs onCreateView to have run first. refreshTexts reapplies all label
 * strings and redraws the banner from the stored premium level and count, and it reads rootView,
 * which onDestroyView sets to null.
 */
package com.telsarix.v3mobilesecurity.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AuthDates;

import java.util.Locale;

public class FragmentSafe extends Fragment {

	private View rootView = null;
	private RelativeLayout scanButton;	
	private RelativeLayout galleryButton;	
	private RelativeLayout appLockButton;
	private RelativeLayout callBlockButton;
	private RelativeLayout boostButton;
	
	private RelativeLayout appLockContainer;
	private TextView lastUpdateText;
	private TextView lastScanText;
	
	private ImageView lockIcon;
	private ImageView lockOffIcon;
	
	private TextView callBlockedText;
	private TextView appLockCountText;
	private TextView updateButton;
	
	private Banner banner;
	
	/**
	 * Both times go through CardRepository.formatTimeAgo with the activity; each stays 0 until
	 * setTimestamps runs.
	 */
	private long lastUpdateTime = 0;
	private long lastScanTime = 0;
	private int callBlockedCount = 0;
	/**
	 * Handled levels: 52 hides the banner, 62 shows the days count in the sub text, 70 and 71 show
	 * a fixed sub text; any other value leaves the banner untouched.
	 */
	private int premiumLevel = 0;
	/**
	 * Holds the value from AuthDates.getDaysUntilExpiry set in setPremiumState, which refreshTexts
	 * formats into the level 62 banner text.
	 */
	private int appLockCount = 0;

	/**
	 * Puts each label string in front of the formatted age of the stored time, separated by a
	 * space; it uses getActivity() and the cached TextViews, so call it only while the fragment is
	 * attached and its view exists.
	 */
	private void updateTimestamps() {
		final String lastUpdateTextString = getResources().getString(R.string.MAIN_SAFE_TXT01) + " " + CardRepository.formatTimeAgo(lastUpdateTime, getActivity());
		final String lastScanTextString = getResources().getString(R.string.MAIN_SAFE_TXT02) + " " + CardRepository.formatTimeAgo(lastScanTime, getActivity());		
		lastUpdateText.setText(lastUpdateTextString);
		lastScanText.setText(lastScanTextString);
	}
	
	/**
	 * Resets every static label from resources, then the blocked-call text, timestamps, banner
	 * title and banner sub text from the stored fields; no branch calls setVisibility, so the
	 * banner keeps the visibility that setPremiumState last gave it.
	 */
	public void refreshTexts() {
		
		((TextView)rootView.findViewById(R.id.tvStatus)).setText(R.string.MAIN_SAFE_MSG01);
		((TextView)rootView.findViewById(R.id.tvUpdateBtn)).setText(R.string.MAIN_SAFE_BTN05);
		((TextView)rootView.findViewById(R.id.tvAppLockBtn)).setText(R.string.MAIN_SAFE_BTN02);
		((TextView)rootView.findViewById(R.id.tvGalleryBtn)).setText(R.string.MAIN_SAFE_BTN03);
		((TextView)rootView.findViewById(R.id.tvScanBtn)).setText(R.string.MAIN_SAFE_BTN04);
		
		((TextView)rootView.findViewById(R.id.btn_update)).setText(R.string.MAIN_SAFE_BTN01);
		
		// 차단된 통화 횟수
		final String callBlockedTextString = String.format(getResources().getString(R.string.MAIN_SAFE_LNK01), callBlockedCount);
		callBlockedText.setText(callBlockedTextString);
		
		updateTimestamps();
		banner.bindTitle();
		
		// For level 62 the stored count fills the PREM_FLAG_DES01 placeholder, so a count of 5
		// puts 5 into the text; levels 70 and 71 share PREM_FLAG_DES03, which takes no arguments.
		switch ( premiumLevel ) {
		
			case 52:
				banner.setPremium( true );
			break;
			
			case 62: 
				String text = String.format(getResources().getString(R.string.PREM_FLAG_DES01), appLockCount);
				((TextView) banner.findViewById(R.id.tvSub)).setText(text);	
				banner.setPremium( false );			
			break;
			
			case 70:
			case 71: 
				((TextView) banner.findViewById(R.id.tvSub)).setText(getResources().getString(R.string.PREM_FLAG_DES03));
				banner.setPremium( false );
			break;
			
			default:break;
		}
	}	
	
	/**
	 * Stores the count even when it is not positive. A positive count, for example 3, is formatted
	 * into MAIN_SAFE_LNK01 and the button becomes clickable and opaque. For 0 or less the text
	 * keeps its earlier value and the button becomes non-clickable and fully transparent; at alpha
	 * 0 it still takes its layout space, unlike GONE.
	 */
	public void setCallBlockedCount(int count) {
		callBlockedCount = count;
		if (count > 0) {
			final String callBlockedTextString = String.format(getResources().getString(R.string.MAIN_SAFE_LNK01), callBlockedCount);
			callBlockedText.setText(callBlockedTextString);
	        callBlockButton.setClickable(true);
			callBlockButton.setAlpha(1.0f);
		} else {
	        callBlockButton.setClickable(false);
	        callBlockButton.setAlpha(0.0f);
		}
	}
	/**
	 * Stores both times before redrawing, so a later refreshTexts shows the same values.
	 */
	public void setTimestamps(long lastUpdateTime, long lastScanTime) {
		this.lastUpdateTime = lastUpdateTime;
		this.lastScanTime = lastScanTime;
		updateTimestamps();
	}
	
	/**
	 * Each handled level recomputes appLockCount from AuthDates with the given context rather than
	 * the fragment's activity. Level 52 hides the banner, while 62, 70 and 71 show it; any other
	 * level only stores premiumLevel and leaves the banner and the count as they were.
	 */
	public void setPremiumState(Context context, int premiumLevel) {
				
		this.premiumLevel = premiumLevel;
		
		switch ( premiumLevel ) {
		
			case 52:
					banner.setPremium( true );
					appLockCount = AuthDates.getDaysUntilExpiry(context);
					banner.setVisibility(View.GONE);
				break;
				
			case 62:
						appLockCount = AuthDates.getDaysUntilExpiry(context);
						String text = String.format(context.getResources().getString(R.string.PREM_FLAG_DES01), appLockCount);
						
						((TextView) banner.findViewById(R.id.tvSub)).setText(text);	
						banner.setVisibility(View.VISIBLE);
						banner.setPremium( false );	
					break;
					
				case 70:
				case 71: 
					appLockCount = AuthDates.getDaysUntilExpiry(context);
					((TextView) banner.findViewById(R.id.tvSub)).setText(context.getResources().getString(R.string.PREM_FLAG_DES03));
					banner.setVisibility(View.VISIBLE);
					banner.setPremium( false );
				break;
				
				default:break;
		}
		
	}
	
	/**
	 * Registers one listener on all seven clickable areas, so the listener has to tell them apart
	 * by the clicked view; the update button here is btn_update, not the tvUpdateBtn label.
	 */
	public void setClickListener(View.OnClickListener listener) {
		scanButton.setOnClickListener(listener);		
		galleryButton.setOnClickListener(listener);				
		appLockButton.setOnClickListener(listener);
		callBlockButton.setOnClickListener(listener);
		banner.setOnClickListener(listener);
		updateButton.setOnClickListener(listener);
		
        boostButton.setOnClickListener(listener);
	}
	
	/**
	 * The count text is written only when the lock is on; turning the lock off hides the count
	 * container and leaves the old text in place. The parameter shadows the appLockCount field,
	 * which is not changed here.
	 */
	public void setAppLockState(boolean isAppLockOn, int appLockCount) {
		if( isAppLockOn ) {
			lockIcon.setBackgroundResource(R.drawable.icon_lock_main);			
			lockOffIcon.setVisibility(View.GONE);			
			appLockContainer.setVisibility(View.VISIBLE);			
			appLockCountText.setText(String.valueOf(appLockCount));			
		} else {
			lockIcon.setBackgroundResource(R.drawable.icon_lock_main_off);
			lockOffIcon.setVisibility(View.VISIBLE);			
			appLockContainer.setVisibility(View.GONE);
		}			
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		
		try {
			// Inflates with a null parent, hence the InflateParams suppression, so the root's
			// layout_ attributes are not resolved against the container.
			rootView = inflater.inflate(R.layout.layout_main_safe, null);
			
			scanButton = (RelativeLayout) rootView.findViewById(R.id.rlScanBtn);
			boostButton = (RelativeLayout) rootView.findViewById(R.id.rlBoostBtn);
			galleryButton = (RelativeLayout) rootView.findViewById(R.id.rlGalleryBtn);
			appLockButton = (RelativeLayout) rootView.findViewById(R.id.rlApplockBtn);
			callBlockButton = (RelativeLayout) rootView.findViewById(R.id.rlCallblock);			
			appLockContainer = (RelativeLayout) rootView.findViewById(R.id.rlAppLockCnt);			

			lastUpdateText = (TextView) rootView.findViewById(R.id.tvLastUpdate);
			lastScanText = (TextView) rootView.findViewById(R.id.tvLastScan);
			
			callBlockedText = (TextView) rootView.findViewById(R.id.tvCallBlocked);
			appLockCountText = (TextView) rootView.findViewById(R.id.tvAppLockCnt);
			updateButton = (TextView) rootView.findViewById(R.id.btn_update);
			
			lockIcon = (ImageView) rootView.findViewById(R.id.iconL);
			lockOffIcon = (ImageView) rootView.findViewById(R.id.iconLOFF);
			// rlBanner must be a Banner in this layout; otherwise the cast throws
			// ClassCastException, which the InflateException catch does not handle.
			banner = (Banner) rootView.findViewById(R.id.rlBanner);
				
			// In a Japanese locale three button labels are set to 12 scaled pixels; refreshTexts
			// changes only their text and keeps this size.
			if(Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())){
					
				((TextView)rootView.findViewById(R.id.tvUpdateBtn)).setTextSize(12);
				((TextView)rootView.findViewById(R.id.tvAppLockBtn)).setTextSize(12);
				((TextView)rootView.findViewById(R.id.tvGalleryBtn)).setTextSize(12);
			}			
		} catch (InflateException e) {
			// Inflation errors are ignored; the current root view is returned.
		}		

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Removes the root view from its parent, if it has one, and clears rootView; the other
		// cached view fields keep their references.
		if(rootView != null) {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
			rootView = null;
		}
	}
}
