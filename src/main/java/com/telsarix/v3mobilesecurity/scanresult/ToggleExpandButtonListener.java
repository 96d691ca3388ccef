/*
 * On click, flips the card's tbExpand toggle; setChecked fires the toggle's checked-change
 * listener, so the click acts like tapping the toggle.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.view.View;
import android.widget.ToggleButton;

import com.telsarix.v3mobilesecurity.R;

class ToggleExpandButtonListener implements View.OnClickListener {
	final SecurityCardView view;

	ToggleExpandButtonListener(SecurityCardView view) {
		this.view = view;
	}

	public void onClick(View v) {
		ToggleButton tbExpand = (ToggleButton) view.findViewById(R.id.tbExpand);
		tbExpand.setChecked(tbExpand.isChecked() == false);
	}
}
