package com.telsarix.v3mobilesecurity.boostplus.util;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Text and pixel helpers of the booster. Memory sizes are in kilobytes, as AppItem.memory and
 * RunningAppScanner give them.
 */
public class SizeFormatter {
	/**
	 * Formats a memory size in kilobytes, e.g. 1536 gives "1.5 MB".
	 */
	public static String format(int kbytes) {
		return formatSize(kbytes);
	}

	/**
	 * Formats a memory size in kilobytes, e.g. 512 gives "512 KB" and 2097152 gives "2 GB".
	 */
	public static String formatSize(long kbytes) {
		if (kbytes <= 0)
			return "0 KB";

		String[] units = new String[]{"KB", "MB", "GB", "TB"};
		int count = 0;
		double value = kbytes;
		while (value >= 1024 && count < units.length - 1) {
			value /= 1024;
			count++;
		}

		DecimalFormat decFormat = new DecimalFormat("###0.#");
		return decFormat.format(value) + " " + units[count];
	}

	/**
	 * Converts dp to pixels for the display density of the context.
	 */
	public static float dpToPx(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
