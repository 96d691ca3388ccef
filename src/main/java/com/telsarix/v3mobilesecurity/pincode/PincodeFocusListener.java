/*
 * Keeps a pincode field's text across focus changes. Losing focus passes non-empty text to
 * setInputTag, or calls clearInputTag for empty text, and then re-checks the match to set the done
 * button and hints. Gaining focus copies a non-empty String tag back into the field, calls
 * clearInputTag and resets one hint.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

class PincodeFocusListener implements View.OnFocusChangeListener {

	final PincodeSettingActivity activity;
	/**
	 * Selects the hint reset on focus gain: the pincode hint when true, the confirm hint when
	 * false.
	 */
	boolean pinSet;

	public PincodeFocusListener(PincodeSettingActivity activity, boolean pinSet) {
		this.activity = activity;
		this.pinSet = false;
		this.pinSet = pinSet;
	}

	private void postScrollToEnd() {
		new Handler().post(new ScrollToEndRunnable(this));
	}

	private void updateFocusState() {
		if (activity.isPincodeMatching()) {
			activity.setDoneEnabled(true);
			activity.resetHints();
		} else {
			activity.setDoneEnabled(false);
			activity.validateInputs();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText view = (EditText) v;
		if (hasFocus) {
			String hint = (String) view.getTag();
			if (hint != null && !hint.isEmpty()) {
				view.setText(hint);
			}
			activity.clearInputTag(view);
			if (pinSet) {
				activity.resetPincodeHint();
			} else {
				activity.resetConfirmHint();
			}
		} else {
			String text = view.getText().toString();
			if (!text.isEmpty()) {
				activity.setInputTag(view, text);
			} else {
				activity.clearInputTag(view);
			}
			updateFocusState();
		}
	}
}
