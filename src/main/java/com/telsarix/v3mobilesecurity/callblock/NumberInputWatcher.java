/*
 * Turns each finished edit of a phone number field into exactly one listener call: onInputCleared
 * when the text is empty, and otherwise onInputChanged with the full text.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;

/**
 * Listens for text changes in a phone number input field.
 */
public class NumberInputWatcher implements TextWatcher {
	private NumberInputListener listener;

	public static DigitsKeyListener createDigitsKeyListener() {
		// Accepts only digits and the dial symbols *, # and + as typed input.
		return DigitsKeyListener.getInstance("0123456789*#+");
	}

	public NumberInputWatcher(NumberInputListener callback) {
		this.listener = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// An empty field is reported as a clear, never as a change carrying an empty string.
		if (text.isEmpty()) {
			this.listener.onInputCleared();
		} else {
			this.listener.onInputChanged(s.toString());
		}
	}
}
