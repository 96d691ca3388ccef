/*
 * Shows three scan option rows, each a tappable layout holding a toggle, plus a help button that
 * explains cloud scanning. Tapping a row flips its toggle. The checked-change callback then
 * restyles that row and forwards the new state to the ScanListener, if one is set. The view fields
 * stay null until onCreateView runs, so both click and checked callbacks depend on it having run
 * first.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telsarix.v3mobilesecurity.R;

public class ScanOptionsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RelativeLayout scopeLayout = null;
	private RelativeLayout puaLayout = null;
	private RelativeLayout cloudLayout = null;
	private TextView scopeTitle = null;
	private TextView scopeDesc = null;
	private TextView puaTitle = null;
	private TextView puaDesc = null;
	private TextView cloudTitle = null;
	private TextView cloudDesc = null;
	private ToggleButton scopeToggle = null;
	private ToggleButton puaToggle = null;
	private ToggleButton cloudToggle = null;

	/**
	 * Optional: every notification checks it for null, so changes made before it is set are simply
	 * not reported.
	 */
	private ScanListener scanListener = null;

	private void showCloudHelp() {
		// Needs an attached activity, because getActivity supplies the dialog's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(this.getString(R.string.CLOUD_SCAN_DES01));
		builder.setTitle(this.getString(R.string.CLOUD_SCAN_TTL01));
		// A null listener on the close button just dismisses the dialog.
		builder.setPositiveButton(this.getString(R.string.COM_BTN_CLOSE), null);
		builder.show();
	}

	public void setScanListener(ScanListener listener) {
		this.scanListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean bChecked) {
		switch (btn.getId()) {
		case R.id.tbScanScope:
			if (bChecked) {
				this.scopeLayout.setBackgroundResource(R.drawable.btn_scan_b);
				this.scopeTitle.setTextColor(getResources().getColor(R.color.B));
				this.scopeDesc.setText(R.string.SURVEY_SCAN_DES03);
			}
			else {
				this.scopeLayout.setBackgroundResource(R.drawable.btn_scan_w);
				this.scopeTitle.setTextColor(getResources().getColor(R.color.K));
				// The scope and cloud rows share this unchecked description string.
				this.scopeDesc.setText(R.string.SURVEY_SCAN_CHK03);
			}
			if (this.scanListener != null) {
				this.scanListener.onScopeChanged(bChecked);
			}
			break;
		case R.id.tbScanPUA:
			if (bChecked) {
				this.puaLayout.setBackgroundResource(R.drawable.btn_scan_b);
				this.puaTitle.setTextColor(getResources().getColor(R.color.B));
				// Unlike the other rows, the PUA description is hidden when checked instead of
				// having its text replaced.
				this.puaDesc.setVisibility(View.GONE);
			}
			else {
				this.puaLayout.setBackgroundResource(R.drawable.btn_scan_w);
				this.puaTitle.setTextColor(getResources().getColor(R.color.K));
				this.puaDesc.setVisibility(View.VISIBLE);
			}
			if (this.scanListener != null) {
				this.scanListener.onPuaChanged(bChecked);
			}
			break;
		case R.id.tbScanCloud:
			if (bChecked) {
				this.cloudLayout.setBackgroundResource(R.drawable.btn_scan_b);
				this.cloudTitle.setTextColor(getResources().getColor(R.color.B));
				this.cloudDesc.setText(R.string.SURVEY_SCAN_DES04);
			}
			else {
				this.cloudLayout.setBackgroundResource(R.drawable.btn_scan_w);
				this.cloudTitle.setTextColor(getResources().getColor(R.color.K));
				this.cloudDesc.setText(R.string.SURVEY_SCAN_CHK03);
			}
			if (this.scanListener != null) {
				this.scanListener.onCloudChanged(bChecked);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlScanScope:
			// Flipping always changes the state, so setChecked fires onCheckedChanged, which does
			// the restyling and the listener call.
			this.scopeToggle.setChecked(!this.scopeToggle.isChecked());
			break;
		case R.id.rlScanPUA:
			this.puaToggle.setChecked(!this.puaToggle.isChecked());
			break;
		case R.id.rlScanCloud:
			this.cloudToggle.setChecked(!this.cloudToggle.isChecked());
			break;
		case R.id.helpcloudbtn:
			this.showCloudHelp();
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, hence the lint suppression; the container argument is not
		// used.
		View view = inflater.inflate(R.layout.fragment_scan, null);

		this.scopeToggle = (ToggleButton) view.findViewById(R.id.tbScanScope);
		this.puaToggle = (ToggleButton) view.findViewById(R.id.tbScanPUA);
		this.cloudToggle = (ToggleButton) view.findViewById(R.id.tbScanCloud);
		// The toggles don't take taps themselves; row clicks drive them instead.
		this.scopeToggle.setClickable(false);
		this.puaToggle.setClickable(false);
		this.cloudToggle.setClickable(false);
		// Listeners are registered before the layouts and text views are looked up. A checked
		// change in between would dereference null fields, and nothing here causes one.
		this.scopeToggle.setOnCheckedChangeListener(this);
		this.puaToggle.setOnCheckedChangeListener(this);
		this.cloudToggle.setOnCheckedChangeListener(this);

		this.scopeLayout = (RelativeLayout) view.findViewById(R.id.rlScanScope);
		this.puaLayout = (RelativeLayout) view.findViewById(R.id.rlScanPUA);
		this.cloudLayout = (RelativeLayout) view.findViewById(R.id.rlScanCloud);
		this.scopeLayout.setOnClickListener(this);
		this.puaLayout.setOnClickListener(this);
		this.cloudLayout.setOnClickListener(this);

		this.scopeTitle = (TextView) view.findViewById(R.id.tvScanScope);
		this.scopeDesc = (TextView) view.findViewById(R.id.tvScanScope02);
		this.puaTitle = (TextView) view.findViewById(R.id.tvScanPUA);
		this.puaDesc = (TextView) view.findViewById(R.id.tvScanPUA02);
		this.cloudTitle = (TextView) view.findViewById(R.id.tvScanCloud);
		this.cloudDesc = (TextView) view.findViewById(R.id.tvScanCloud02);

		ImageButton helpButton = (ImageButton) view.findViewById(R.id.helpcloudbtn);
		helpButton.setOnClickListener(this);
		return view;
	}
}
