/*
 * Callback receiving a pincode flow's integer result code with a context.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;

public interface PincodeListener {
	void onPincodeResult(Context context, int resultCode);
}
