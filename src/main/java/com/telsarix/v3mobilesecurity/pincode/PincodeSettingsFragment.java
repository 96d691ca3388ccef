/*
 * Shows a preference screen loaded from an XML resource under a header with its own toolbar, and
 * opens PincodeSettingActivity when the 'pcssubsetting' entry is tapped. onCreate loads the
 * preferences and hooks the click listener, and onCreateView installs the header's toolbar as the
 * host activity's action bar. The host activity finishes whenever the fragment stops.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsarix.v3mobilesecurity.R;

public class PincodeSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
	private Activity activity = null;
	private ListView list = null;
	private Preference pcsPreference = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		activity = getActivity();
		addPreferencesFromResource(R.xml.preferfpsetting);
		setupPcsPreference();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The header layout must hold a ListView with id android.R.id.list, which
		// PreferenceFragment fills with the entries.
		View view = inflater.inflate(R.layout.preferfpheader, null);
		list = (ListView) view.findViewById(android.R.id.list);
		setupToolbar(view);
		return view;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("pcssubsetting")) {
			Intent intent = new Intent(activity, PincodeSettingActivity.class);
			// NEW_TASK with request id 4 matches how the PIN dialog opens the same screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("pin.req.id", 4); // 설정용 아이디
			activity.startActivity(intent);
		}
		
		// Returning false lets the default preference click handling run as well.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void setupPcsPreference() {
		pcsPreference = findPreference("pcssubsetting");
		pcsPreference.setOnPreferenceClickListener(this);
	}
	
	private void setupToolbar(View view) {
		// The host must be an AppCompatActivity; the casts fail otherwise.
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		((AppCompatActivity) activity).setSupportActionBar(toolbar);
		ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.SET_PASW_TTL01);
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Finishing on stop means leaving this screen in any way also closes its host activity.
		getActivity().finish();
	}
	
}
