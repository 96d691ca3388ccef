/*
 * Base activity that shows an ad banner at the bottom of a subclass's container view. The spot is
 * the entry of spotIds at the current BannerState code. onStart registers this activity as the
 * banner callback and initializes the SDK, onResume starts a session and the banner, onPause
 * pauses both, and onDestroy detaches and stops the banner. Attaching needs three things: a
 * received ad, ads enabled for the state, and a set container. Whichever of the success callback
 * or setContainerView sees all three last does the attaching.
 */
package com.telsarix.v3mobilesecurity.banner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.igaworks.IgawCommon;
import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;

public class BannerActivity extends AppCompatActivity implements IBannerEventCallbackListener {
	protected View container;
	private BannerContainerView bannerView;
	/**
	 * Indexed by BannerState.getCode, so it needs one entry for each code from 0 to 6.
	 */
	private String[] spotIds = {"YOUR_SPOT_KEY_0", "YOUR_SPOT_KEY_1", "YOUR_SPOT_KEY_2", "YOUR_SPOT_KEY_3", "YOUR_SPOT_KEY_4", "YOUR_SPOT_KEY_5", "YOUR_SPOT_KEY_6"};
	private boolean adReceived = false;
	private boolean bannerAttached = false;
	/**
	 * Holds the result of isSpotEnabled for the current state, and stays false until setState is
	 * called.
	 */
	private boolean adsEnabled = false;
	private BannerState state = BannerState.UPDATE_COMPLETE;

	@
	Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bannerView = new BannerContainerView(this.getApplicationContext());
	}
	
	@
	Override
	protected void onStart() {
		super.onStart();
		// 애드엑스커넥트의 배너 리시버를 등록
		IgawDisplayAd.setBannerEventCallbackListener(this.getApplicationContext(), spotIds[state.getCode()], this);

		IgawDisplayAd.init(this.getApplicationContext());
	}

	
	@
	Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(container != null) {
			ViewGroup parent = (ViewGroup) container;
			parent.removeView(bannerView);
		}

		// 애드엑스커넥트 배너 중지
		IgawDisplayAd.stopBannerAd(this.getApplicationContext());
		IgawDisplayAd.destroy();
	}

	
	@
	Override
	protected void onPause() {
		super.onPause();
		// 애드엑스커넥트 배너 일시정지
		IgawDisplayAd.pauseBannerAd(this.getApplicationContext(), spotIds[state.getCode()]);

		// 애드엑스커넥트의 세션 종료 
		IgawCommon.endSession();
	}


	@
	Override
	protected void onResume() {
		super.onResume();
		// 애드엑스커넥트의 세션 시작
		IgawCommon.startSession(this.getApplicationContext());
		// 애드엑스커넥트 배너 시작
		IgawDisplayAd.startBannerAd(this.getApplicationContext(), spotIds[state.getCode()] , bannerView);
	}


	@
	Override
	public void OnBannerAdReceiveSuccess() {
		adReceived = true;

		if(container != null && adsEnabled) {
			attachBanner();
		}
	}


	@
	Override
	public void OnBannerAdReceiveFailed(DAErrorCode failedErrorCode) {
		adReceived = false;
	}

	// *******************************************************
	// 커스텀 코드 유틸

	protected void setContainerView(View container) {
		// Removing the banner from the old container first keeps it from having two parents when
		// it is attached again.
		if(this.container != null) {
			((ViewGroup) this.container).removeView(bannerView);
		}
		this.container = container;
		bannerAttached = false;

		if(adReceived && adsEnabled) {
			attachBanner();
		}
	}

	/**
	 * 액티비티별로 BannerState를 지정.
	 */
	protected void setState(BannerState state) {
		this.state = state;
		adsEnabled = isSpotEnabled(state);
	}

	private void attachBanner() {
		if(container != null && !bannerAttached) {
			// The banner goes after the last child. If that child fills the height, its bottom
			// margin becomes the banner height so the banner does not cover it; that cast needs
			// margin-capable layout params.
			int lastChildIndex = ((ViewGroup) container).getChildCount() - 1;
			ViewGroup.LayoutParams childParams = 
				((ViewGroup) container).getChildAt(lastChildIndex).getLayoutParams();
			if(childParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				((ViewGroup.MarginLayoutParams) childParams).bottomMargin = getBannerHeight();
				((ViewGroup) container).getChildAt(lastChildIndex).setLayoutParams(childParams);
			}

			// Only LinearLayout and RelativeLayout containers get the banner added. For any other
			// container, bannerAttached still becomes true without a view being added.
			if(container instanceof LinearLayout) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						getBannerHeight());
				layoutParams.gravity = Gravity.BOTTOM;
				bannerView.setLayoutParams(layoutParams);
				((ViewGroup) container).addView(bannerView, lastChildIndex + 1);
			} else if(container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						getBannerHeight());
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				((ViewGroup) container).addView(bannerView, layoutParams);
			}
			bannerAttached = true;
		}
	}

	/**
	 * Ads are off unless "auth_ads_state" is true. With no per-spot string, that global value
	 * decides; otherwise the entry at the state's code must be "1". For example, "1,0,1" with
	 * NOTICE (code 2) gives true. The result is also written into adsEnabled.
	 */
	private boolean isSpotEnabled(BannerState state) {
		PreferenceStore preferenceStore = new PreferenceStore(this);
		adsEnabled = preferenceStore.getBoolean("auth_ads_state", false);
		if(adsEnabled) {
			String spotState = preferenceStore.getString("auth_ads_spot_state", null);
			if(spotState == null) {
				return adsEnabled;
			} else {
				String[] spotStates = spotState.split(",");
				adsEnabled = spotStates[state.getCode()].equals("1");
			}
		}
		return adsEnabled;
	}

	private int getBannerHeight() {
		// Converts 50dp to pixels; for example, a density of 2 gives 100.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	}
}
