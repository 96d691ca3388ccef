package com.telsarix.v3mobilesecurity.callblock;

/**
 * Gets every change from NumberInputWatcher; an empty field goes to onInputCleared only.
 */
public interface NumberInputListener {
	/**
	 * Called when the number input changes.
	 *
	 * @param number the new phone number string
	 */
	void onInputChanged(String number);

	/**
	 * Called when the number input is cleared.
	 */
	void onInputCleared();
}
