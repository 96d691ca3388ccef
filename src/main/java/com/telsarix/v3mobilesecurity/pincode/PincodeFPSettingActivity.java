package com.telsarix.v3mobilesecurity.pincode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * PIN settings screen used when the device supports fingerprint. It only hosts
 * PincodeSettingsFragment, which sets the toolbar and opens PincodeSettingActivity to change the
 * PIN.
 */
public class PincodeFPSettingActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment finishes this activity in its onStop, so there is no saved state to restore.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new PincodeSettingsFragment())
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
