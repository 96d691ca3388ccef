package com.telsarix.v3mobilesecurity.pincode;

/**
 * Called when the input asks to leave for the home screen.
 *
 */
public interface PincodeHomeListener {
	
	/**
	 * In PincodeDialog this acts only in mode 8.
	 */
	public void onHomeRequested();
}
