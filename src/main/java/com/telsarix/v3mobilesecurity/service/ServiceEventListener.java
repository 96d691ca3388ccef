/*
 * Callback interface that delivers a context and an integer mode constant to listeners of service
 * events.
 */
package com.telsarix.v3mobilesecurity.service;

import android.content.Context;

public interface ServiceEventListener {
	int MODE_OFF = 0;
	int MODE_ONE = 1;
	int MODE_TWO = 2;
	int MODE_THREE = 3;
	int MODE_FOUR = 4;

	void onServiceEvent(Context context, int mode);

}
