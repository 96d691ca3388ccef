package com.telsarix.enginesdk.up;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public final class UpdateElementBuilder {

	Context context;
	int countryCode;
	/**
	 * Defaults to 1, the option that makes a network change from state 0 stop a running update.
	 */
	int networkOpt = 1;

	public UpdateElementBuilder(@NonNull Context context) {
		this.context = context;
	}

	/**
	 * generate UpdateElement with given parameters.
	 *
	 * @return {@link UpdateElement} instance to use with UpdateAsyncTask.
	 */
	public UpdateElement build() {
		// No null check here, unlike RootCheckBuilder; a null context fails in the UpdateElement
		// constructor.
		return new UpdateElement(this);
	}

	/**
	 * set which country's data to update.
	 *
	 * @param countryCode country code to update.
	 */
	public UpdateElementBuilder setCountryCode(int countryCode) {
		this.countryCode = countryCode;
		return this;
	}

	/**
	 * set which network option to use on update
	 *
	 * @param networkOpt network option, 0 or 1
	 */
	public UpdateElementBuilder setNetworkOpt(@IntRange(from = 0L, to = 1L) int networkOpt) {
		// Stored as given, not clamped; any value other than 1 never stops an update on a network
		// change.
		this.networkOpt = networkOpt;
		return this;
	}

}
