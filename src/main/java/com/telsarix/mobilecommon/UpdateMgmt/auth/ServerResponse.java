/*
 * Carries the values AuthManager parses from one server reply, one field per response key, through
 * getter and setter pairs. Setters differ: the thirteen from resultCode through murl ignore null
 * and trim whitespace. patchOption and skuId ignore null but do not trim. Ads, AdsSpot, EosUrl and
 * PType store whatever they get, null included. Every field starts null and stays null until a
 * setter stores a value.
 */
package com.telsarix.mobilecommon.UpdateMgmt.auth;

public class ServerResponse {

	/**
	 * Fields keep the reply's raw text; no value is parsed into a number or date here.
	 */
	private String resultCode = null;
	private String serverDate = null;
	private String expireDate = null;
	private String updateUrl = null;
	private String updateUrl2 = null;
	private String profileVersion = null;
	private String profileUrl = null;
	private String whiteListVersion = null;
	private String whiteListUrl = null;
	private String trialDate = null;
	private String patchVersion = null;
	private String patchUrl = null;
	private String murl = null;
	private String patchOption = null;
	private String skuId = null;
	private String PType = null;
	private String Ads = null;
	private String AdsSpot = null;
	private String EosUrl = null;

	public String getPType() {
		return PType;
	}
	
	public void setResultCode(String resultCode) {
		// A null argument is ignored, which keeps the earlier value instead of clearing it.
		if (resultCode != null) {
			// Trimming means " 0 " from the reply is stored as "0", so callers can compare it
			// directly.
			this.resultCode = resultCode.trim();
		}
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setServerDate(String serverDate) {
		if (serverDate != null) {
			this.serverDate = serverDate.trim();
		}
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setExpireDate(String expireDate) {
		if (expireDate != null) {
			this.expireDate = expireDate.trim();
		}
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setUpdateUrl(String updateUrl) {
		if (updateUrl != null) {
			this.updateUrl = updateUrl.trim();
		}
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl2(String updateUrl2) {
		if (updateUrl2 != null) {
			this.updateUrl2 = updateUrl2.trim();
		}
	}

	public String getUpdateUrl2() {
		return updateUrl2;
	}
	
	public void setProfileVersion(String profileVersion) {
		if (profileVersion != null) {
			this.profileVersion = profileVersion.trim();
		}
	}

	public String getProfileVersion() {
		return profileVersion;
	}

	public void setProfileUrl(String profileUrl) {
		if (profileUrl != null) {
			this.profileUrl = profileUrl.trim();
		}
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setWhiteListVersion(String whiteListVersion) {
		if (whiteListVersion != null) {
			this.whiteListVersion = whiteListVersion.trim();
		}
	}

	public String getWhiteListVersion() {
		return whiteListVersion;
	}

	public void setWhiteListUrl(String whiteListUrl) {
		if (whiteListUrl != null) {
			this.whiteListUrl = whiteListUrl.trim();
		}
	}

	public String getWhiteListUrl() {
		return whiteListUrl;
	}

	public void setTrialDate(String trialDate) {
		if (trialDate != null) {
			this.trialDate = trialDate.trim();
		}
	}

	public String getTrialDate() {
		return trialDate;
	}

	public void setPatchVersion(String patchVersion) {
		if (patchVersion != null) {
			this.patchVersion = patchVersion.trim();
		}
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchUrl(String patchUrl) {
		if (patchUrl != null) {
			this.patchUrl = patchUrl.trim();
		}
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	public void setMurl(String murl) {
		if (murl != null) {
			this.murl = murl.trim();
		}
	}

	public String getMurl() {
		return murl;
	}
	
	public void setPatchOption(String patchOption) {
		if (patchOption != null) {
			// The value is stored untrimmed, unlike the fields above, so surrounding spaces from
			// the reply remain.
			this.patchOption = patchOption;
		}
	}

	public String getPatchOption() {
		return patchOption;
	}
	
	public void setSkuId(String skuId) {
		if (skuId != null) {
			this.skuId = skuId;
		}
	}

	public String getSkuId() {
		return skuId;
	}
	
	public void setAds(String Ads) {
		// The value is assigned without a null check, so passing null clears the field.
		this.Ads = Ads;
	}

	public String getAds() {
		return Ads;
	}
	
	public void setAdsSpot(String AdsSpot) {
		this.AdsSpot = AdsSpot;
	}

	public String getAdsSpot() {
		return AdsSpot;
	}
	
	public void setEosUrl(String EosUrl) {
		this.EosUrl = EosUrl;
	}

	public String getEosUrl() {
		return EosUrl;
	}
	
	public void setPType(String PType) {
		// Like Ads, the value is assigned without a null check, so null clears it.
		this.PType = PType;
	}
	
}
