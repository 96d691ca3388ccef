/*
 * Presents two radio-style rows, mobile and Wi-Fi, for choosing the update network. A row click
 * highlights that row, resets the other and reports the choice to the UpdateListener. onCreateView
 * notifies the listener once the views exist, so the listener may call selectNetwork from there.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class UpdateOptionsFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout mobileLayout = null;
	private RelativeLayout wifiLayout = null;
	private TextView mobileTitle = null;
	private TextView wifiTitle = null;
	private ImageView mobileIcon = null;
	private ImageView wifiIcon = null;

	private UpdateListener updateListener = null;

	/**
	 * Valid only after onCreateView, because it uses the view fields, which are null before that.
	 * It changes visuals only and does not notify the listener.
	 */
	public void selectNetwork(boolean bWifiSelected) {
		// For example, true fills the Wi-Fi radio and gives it the btn_scan_b background and color
		// B, and resets mobile to rdo_unfil, btn_scan_w and color K.
		if (bWifiSelected) {
			this.wifiIcon.setImageResource(R.drawable.rdo_fill);
			this.mobileIcon.setImageResource(R.drawable.rdo_unfil);
			this.wifiLayout.setBackgroundResource(R.drawable.btn_scan_b);
			this.wifiTitle.setTextColor(getResources().getColor(R.color.B));
			this.mobileLayout.setBackgroundResource(R.drawable.btn_scan_w);
			this.mobileTitle.setTextColor(getResources().getColor(R.color.K));
		}
		else {
			this.mobileIcon.setImageResource(R.drawable.rdo_fill);
			this.wifiIcon.setImageResource(R.drawable.rdo_unfil);
			this.mobileLayout.setBackgroundResource(R.drawable.btn_scan_b);
			this.mobileTitle.setTextColor(getResources().getColor(R.color.B));
			this.wifiLayout.setBackgroundResource(R.drawable.btn_scan_w);
			this.wifiTitle.setTextColor(getResources().getColor(R.color.K));
		}
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlUpdateMobile:
			// The visuals update before the listener hears of the choice; a missing listener only
			// skips the notification.
			this.selectNetwork(false);
			if (this.updateListener != null) {
				this.updateListener.onNetworkChosen(false);
			}
			break;
		case R.id.rlUpdateWifi:
			this.selectNetwork(true);
			if (this.updateListener != null) {
				this.updateListener.onNetworkChosen(true);
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update, null);

		this.mobileIcon = (ImageView) view.findViewById(R.id.ivUpdateMobile);
		this.wifiIcon = (ImageView) view.findViewById(R.id.ivUpdateWifi);
		this.mobileLayout = (RelativeLayout) view.findViewById(R.id.rlUpdateMobile);
		this.wifiLayout = (RelativeLayout) view.findViewById(R.id.rlUpdateWifi);
		this.mobileLayout.setOnClickListener(this);
		this.wifiLayout.setOnClickListener(this);
		this.mobileTitle = (TextView) view.findViewById(R.id.tvUpdateMobile);
		this.wifiTitle = (TextView) view.findViewById(R.id.tvUpdateWifi);

		// Runs after every view field is assigned, so the listener may safely call selectNetwork
		// from this callback.
		if (this.updateListener != null) {
			this.updateListener.onUpdateViewReady();
		}

		return view;
	}
}
