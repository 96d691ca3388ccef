/*
 * initialize has an empty body, so calling it has no effect.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;

public class UrlScanInitializer {
	public static void initialize(Context context) {
	}
}
