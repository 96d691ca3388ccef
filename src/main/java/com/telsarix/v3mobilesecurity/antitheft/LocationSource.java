/*
 * Contract for starting a listener-reported location lookup and for cancelling it.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.location.LocationListener;

public interface LocationSource {
	boolean startLocating(LocationListener listener);
	void stop();
}
