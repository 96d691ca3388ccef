package com.telsarix.v3mobilesecurity.antitheft;

import android.view.View;

import com.telsarix.v3mobilesecurity.R;

class MainViewClickListener implements View.OnClickListener {
	final ATMainActivity activity;

	MainViewClickListener(ATMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view:
			activity.mugshotStore.clearPending();
			// Rebuilds the options menu so the mugshot icon matches the cleared state.
			activity.invalidateOptionsMenu();
			break;
		}
	}
}
