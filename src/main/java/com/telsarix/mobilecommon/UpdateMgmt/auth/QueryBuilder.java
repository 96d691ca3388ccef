/*
 * Builds a request URL from subclass getters. Plain parameters are URL-encoded one by one. The
 * device id, license key and raw data parameters are joined, encrypted with CryptoFacade's default
 * mode, Base64-encoded and URL-encoded into one data value. Unlike ModeQueryBuilder, it takes no
 * mode or key and does not URL-encode the data string before encryption. buildQuery reads each
 * getter once, in a fixed order, and skips any that return null.
 */
package com.telsarix.mobilecommon.UpdateMgmt.auth;

import android.os.Build;
import android.util.Base64;

import com.telsarix.mobilecommon.Util.EndeMgr.Base642;
import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;

import java.net.URLEncoder;

public abstract class QueryBuilder {

	private final String logTag = "MobileCommon/MakeQuery";

	final String queryStart      = "?";
	final String paramSeparator  = "&";
	final String modelKey        = "model=";
	final String osverKey        = "osver=";
	final String prodKey         = "prod=";
	final String subprodKey      = "subprod=";
	final String verKey          = "ver=";
	final String didKey          = "did=";
	final String dataKey         = "data=";
	final String licenseKeyName  = "licensekey=";
	final String operKey         = "oper=";
	final String evKey           = "ev=";
	final String lsdKey          = "lsd=";
	final String ludKey          = "lud=";
	final String arKey           = "ar=";
	final String buKey           = "bu=";
	
	private String encryptAndEncode(String target) {
		String ret = null;

		byte[] encryptedData = null;
		CryptoFacade cipher = null;
		// This is always mode 2 with no key, the same as ModeQueryBuilder's default branch.
		cipher = new CryptoFacade(2, null);
		encryptedData = cipher.encryptDefault(target);

		if (encryptedData != null) {
			try {
				// android.util.Base64 exists from API level 8; older platforms use Base642.
				if (Build.VERSION.SDK_INT >= 8) {
					ret = URLEncoder.encode(
							Base64.encodeToString(encryptedData, Base64.DEFAULT),
							"utf-8"
					);
				} else {
					ret = URLEncoder.encode(
							Base642.encodeToString(encryptedData, 0),
							"utf-8"
					);
				}
			} catch (Exception e) {}
		}

		return ret;
	}

	private String urlEncode(String target) {
		String ret = null;

		try {
			// Spaces become "+" and reserved characters such as "=" and "&" become percent
			// escapes; an exception yields null.
			ret = URLEncoder.encode(target, "utf-8");
		} catch (Exception e) {}

		return ret;
	}

	public QueryBuilder() {	}
	
	public abstract String getBaseUrl();
	public abstract String getModel();
	public abstract String getOsVersion();
	public abstract String getDeviceId();
	public abstract String getVersion();
	public abstract String getProduct();
	public abstract String getSubProduct();
	public abstract String getLicenseKey();
	public abstract String getOperator();
	public abstract String getBusinessUnit();
	public abstract String getEvent();
	public abstract String getLud();
	public abstract String getLsd();
	public abstract String getArch();
	public abstract String getRawParams();
	public abstract String getRawDataParams();
	
	public String buildQuery() {

		StringBuilder paramBuilder = new StringBuilder();
		StringBuilder dataBuilder = new StringBuilder();
		String value;

		value = getBaseUrl();
		if (value != null) {
			// The "?" is added only when there is a base URL; without one, the result starts
			// directly with the first parameter.
			paramBuilder.append(value).append(queryStart);
		}

		value = getProduct();
		if (value != null) {
			// Each parameter ends with "&", so the last one is followed directly by "data=". For
			// example, base "B", product "v 1" and version "2", with others null, gives
			// "B?prod=v+1&ver=2&data=...".
			paramBuilder.append(prodKey).append(urlEncode(value)).append(paramSeparator);
		}

		value = getSubProduct();
		if (value != null) {
			paramBuilder.append(subprodKey).append(urlEncode(value)).append(paramSeparator);
		}

		value = getVersion();
		if (value != null) {
			paramBuilder.append(verKey).append(urlEncode(value)).append(paramSeparator);
		}

		value = getModel();
		if (value != null) {
			paramBuilder.append(modelKey).append(urlEncode(value)).append(paramSeparator);
		}

		value = getOsVersion();
		if (value != null) {
			paramBuilder.append(osverKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getOperator();
		if (value != null) {
			paramBuilder.append(operKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getEvent();
		if (value != null) {
			paramBuilder.append(evKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getLsd();
		if (value != null) {
			paramBuilder.append(lsdKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getLud();
		if (value != null) {
			paramBuilder.append(ludKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getArch();
		if (value != null) {
			paramBuilder.append(arKey).append(urlEncode(value)).append(paramSeparator);
		}
		
		value = getBusinessUnit();
		if (value != null) {
			paramBuilder.append(buKey).append(urlEncode(value)).append(paramSeparator);
		}

		value = getRawParams();
		if (value != null) {
			// Raw params are appended unencoded and must end with "&" to stay separate from
			// "data=".
			paramBuilder.append(value);
		}

		paramBuilder.append(dataKey);

		value = getDeviceId();
		if (value != null) {
			// Data values are not encoded before encryption, so did "D1" and licensekey "K1" are
			// encrypted as the literal text "did=D1&licensekey=K1&".
			dataBuilder.append(didKey).append(value).append(paramSeparator);
		}

		value = getLicenseKey();
		if (value != null) {
			dataBuilder.append(licenseKeyName).append(value).append(paramSeparator);
		}

		value = getRawDataParams();
		if (value != null) {
			dataBuilder.append(value);
		}

		// the data parameters are encrypted and appended as "data="
		value = encryptAndEncode(dataBuilder.toString());
		// If encryption yields null, the URL still ends with an empty "data=".
		if (value != null) {
			paramBuilder.append(value);
		}
		
		return paramBuilder.toString();
		
	}

}
