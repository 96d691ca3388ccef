/*
 * Builds the device id sent with auth queries. It uses the common library's id when there is one,
 * and otherwise a MAC address joined with the model name. It also supplies the phone number as a
 * secondary id.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Utility 클래스는 장치 정보를 가져옵니다.
 */
public class DeviceInfo {
	/**
	 * Wi-Fi MAC 주소를 가져옵니다.
	 */
	private static String readWifiMacAddress() {
		String MACAddress = null;
		StringBuilder fullPath = new StringBuilder();
		fullPath.append("/sys/class/net/");
		fullPath.append("wlan0");
		fullPath.append("/address");

		File f = new File(fullPath.toString());
		FileReader fReader = null;
		BufferedReader bReader = null;

		try {
			fReader = new FileReader(f);
			bReader = new BufferedReader(fReader);
			// Reads the first line of /sys/class/net/wlan0/address. A missing file, or a file with
			// no line, throws into the catch, which logs to Crashlytics and returns null.
			MACAddress = bReader.readLine().trim();
			if (MACAddress != null) {
				int macLength = MACAddress.length();
				// An empty address is still returned, after an AUTH custom event with length 0 has
				// been logged.
				if (macLength == 0) {
					com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("AUTH").putCustomAttribute("wifimac", macLength));
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			MACAddress = null;
		} finally	{
			// Each close has its own try, so a failure or a reader that was never opened does not
			// stop the other close.
			try { 
				fReader.close(); 
			} catch (Exception e) {}
			
			try {
				bReader.close(); 
			} catch (Exception e) {}
		}

		return MACAddress;
	}

	/**
	 * 장치의 고유 ID를 가져옵니다. 얻지 못하면 MAC 주소와 모델 이름을 사용합니다.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try
		{
			deviceId = com.telsarix.mobilecommon.Util.DeviceInfo.getDeviceId2(context);
			// 고유 인식 번호 얻기에 실패했습니다, MAC 주소와 모델 이름을 얻을 것입니다!
			if (deviceId == null) {
				// Below Android 6.0 the library's MAC lookup is used. From 6.0 on, the address is
				// read from sysfs.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					deviceId = com.telsarix.mobilecommon.Util.DeviceInfo.getMacAddress2(context) + com.telsarix.mobilecommon.Util.DeviceInfo.getDeviceModel(true);
				}
				else{
					deviceId = readWifiMacAddress() + com.telsarix.mobilecommon.Util.DeviceInfo.getDeviceModel(true);
				}
			}
		}
		catch (Exception err) { }
		
		return deviceId;
	}

	/**
	 * 보조 장치 ID를 가져옵니다. 전화 번호가 현재 사용 중입니다.
	 */
	public static String getSecondaryDeviceId(Context p_context) {
		String sampSecondaryId = "";
		try
		{
			sampSecondaryId = com.telsarix.mobilecommon.Util.DeviceInfo.getPhoneNumber(p_context);
			// A null result, an empty result or a failed lookup all give "" rather than null.
			if (sampSecondaryId == null || sampSecondaryId.length() == 0)
				sampSecondaryId = "";
		}
		catch (Exception err) { }
		return sampSecondaryId;
	}
}
