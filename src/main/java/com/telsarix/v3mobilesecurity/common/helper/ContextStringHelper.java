/*
 * Supplies an empty string; the context argument is never read.
 */
package com.telsarix.v3mobilesecurity.common.helper;

import android.content.Context;

public class ContextStringHelper {
	public static String getEmptyString(Context context) {
		return "";
	}
}
