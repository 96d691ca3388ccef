/*
 * Reads and writes the server date and the device expiry date as strings in preferences through
 * PreferenceStore, and works out the days left from them. AuthManager.storeAuthResult writes both
 * dates from a stored server result, and AuthScheduler reads them through getDaysUntilExpiry.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.Util.DateUtils2;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class AuthDates {	
	/**
	 * 서버 날짜 가져오기
	 */
	public static String getServerDate(Context context) {

		return new PreferenceStore(context).get(
				AuthConstants.PREF_SERVER_DATE_KEY, null);
	}

	/**
	 * 서버 날짜 저장
	 */
	public static void setServerDate(Context context, String serverDate) {

		new PreferenceStore(context).put(
				AuthConstants.PREF_SERVER_DATE_KEY, serverDate);
	}

	/**
	 * 디바이스 만료 날짜 가져오기
	 */
	public static String getExpiredDate(Context context) {

		return new PreferenceStore(context).get(
				AuthConstants.PREF_EXPIRED_DATE_KEY, null);
	}

	/**
	 * 디바이스 만료 날짜 저장
	 */
	public static void setExpiredDate(Context context, String serverDate) {

		new PreferenceStore(context).put(
				AuthConstants.PREF_EXPIRED_DATE_KEY, serverDate);
	}

	/**
	 * 디바이스 만료까지 남은 일 수
	 */
	public static int getDaysUntilExpiry(Context p_context) {

		int dayLeft = -1;

		String dateFormat = "yyyyMMdd";
		String strServerDate = getServerDate(p_context);
		String strExpiredDate = getExpiredDate(p_context);

		dayLeft = DateUtils2.daysBetween(dateFormat, strExpiredDate, strServerDate);
		// A -1 from daysBetween is reported as 0, so callers treat that case as no days left.
		if (-1 == dayLeft) {
			dayLeft = 0;
		}
		return dayLeft;
	}
}
