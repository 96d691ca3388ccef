/*
 * Requests a URL, parses the INI-formatted reply into a ServerResponse and keeps the outcome for
 * later reads. fetch calls openConnection, then parseResponse, then closes the stream and
 * disconnects. getResult returns whatever the latest fetch stored, which is null after a failed
 * fetch or a null URL. fetchStream only opens the connection and hands back the raw stream.
 */
package com.telsarix.mobilecommon.UpdateMgmt.auth;

import com.telsarix.mobilecommon.Util.HttpDownloader;
import com.telsarix.mobilecommon.Util.ini.IniParser;

import java.io.IOException;
import java.io.InputStream;

public class AuthManager {

	private final String logTag = "MobileCommon/TelsaRixAuthMgr";
	/**
	 * Shared by fetch and getResult; each fetch overwrites it, even with null.
	 */
	private ServerResponse result = null;

	private ServerResponse parseResponse(InputStream in) {
		ServerResponse response = null;
		IniParser reader = new IniParser();
		// A reply that IniParser cannot load yields null rather than an empty ServerResponse.
		if (!reader.load(in)) {
			return response;
		}
		String resultCode = reader.getValue(
				ResponseKeys.SECTION_TELSARIX, ResponseKeys.KEY_RESULT_CODE);
		String serverDate = reader.getValue(
				ResponseKeys.SECTION_TELSARIX, ResponseKeys.KEY_SERVER_DATE);
		String expireDate = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_EXPIRE_DATE);
		String updateUrl = reader.getValue(
				ResponseKeys.SECTION_TELSARIX, ResponseKeys.KEY_UPDATE_URL);
		String updateUrl2 = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_UPDATE_URL2);
		String profileVersion = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_PROFILE_VERSION);
		String profileUrl = reader.getValue(
				ResponseKeys.SECTION_TELSARIX, ResponseKeys.KEY_PROFILE_URL);
		String whiteListVersion = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_WHITELIST_VERSION);
		String whiteListUrl = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_WHITELIST_URL);
		String trialDate = reader.getValue(
				ResponseKeys.SECTION_TELSARIX, ResponseKeys.KEY_TRIAL_DATE);
		String patchVersion = reader.getValue(
				ResponseKeys.SECTION_AHNPATCH, ResponseKeys.KEY_PATCH_VERSION);
		String patchUrl = reader.getValue(ResponseKeys.SECTION_AHNPATCH,
				ResponseKeys.KEY_PATCH_URL);
		String murl = reader.getValue(
				ResponseKeys.SECTION_AHNPATCH, ResponseKeys.KEY_MURL);
		String patchOption = reader.getValue(ResponseKeys.SECTION_AHNPATCH,
				ResponseKeys.KEY_PATCH_OPTION);
		// These five keys are read from the Telsarix section, not AhnPatch.
		String skuId = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_SKU_ID);
		String PType = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_PTYPE);
		String Ads = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_ADS);
		String AdsSpot = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_ADS_SPOT);
		String EosUrl = reader.getValue(ResponseKeys.SECTION_TELSARIX,
				ResponseKeys.KEY_EOS_URL);

		// Each value goes through its setter, which decides whether it is trimmed and whether a
		// null is kept.
		response = new ServerResponse();
		response.setResultCode(resultCode);
		response.setServerDate(serverDate);
		response.setExpireDate(expireDate);
		response.setUpdateUrl(updateUrl);
		response.setUpdateUrl2(updateUrl2);
		response.setProfileVersion(profileVersion);
		response.setProfileUrl(profileUrl);
		response.setWhiteListVersion(whiteListVersion);
		response.setWhiteListUrl(whiteListUrl);
		response.setTrialDate(trialDate);
		response.setPatchVersion(patchVersion);
		response.setPatchUrl(patchUrl);
		response.setMurl(murl);
		response.setPatchOption(patchOption);
		response.setSkuId(skuId);
		response.setPType(PType);
		response.setAds(Ads);
		response.setAdsSpot(AdsSpot);
		response.setEosUrl(EosUrl);

		return response;
	}

	private InputStream openConnection(HttpDownloader downloader, String url) {
		InputStream in;

		// A negative return from open marks failure, and connect is tried only after open
		// succeeds.
		if (downloader.open(url) < 0) {
			return null;
		}

		if ((in = downloader.connect()) == null) {
			return null;
		}

		return in;
	}

	public ServerResponse getResult() {
		return result;
	}

	public ServerResponse fetch(String url) {
		ServerResponse resp = null;

		HttpDownloader downloader = new HttpDownloader();
		// A null URL skips the request entirely and leaves resp null.
		if (url != null) {
			InputStream in = openConnection(downloader, url);

			// Closing the stream and disconnecting happen only when a stream was obtained.
			if (in != null) {
				resp = parseResponse(in);

				try {
					in.close();
				} catch (IOException e) {
				}

				downloader.disconnect();
			}
		}

		// The value is stored even when null, so getResult never shows an older successful
		// response after a failed fetch.
		result = resp;
		return resp;
	}

	/*
	 * Deprecated code.
	 */
	@Deprecated
	public InputStream fetchStream(String url) {
		// The stream is returned open, so the caller owns it and must close it.
		InputStream ret = null;

		HttpDownloader downloader = new HttpDownloader();
		if (url != null) {
			InputStream in = openConnection(downloader, url);

			if (in != null) {
				ret = in;
			}
		}

		return ret;
	}

}
