/*
 * Names the INI sections and keys that AuthManager.parseResponse passes to IniParser.getValue to
 * fill a ServerResponse. The strings must match the section and key names in the server reply.
 */
package com.telsarix.mobilecommon.UpdateMgmt.auth;

public class ResponseKeys {

	/**
	 * This section holds the result code, dates, update and profile URLs, white-list data and
	 * trial date. It also holds the keys listed after the AhnPatch block.
	 */
	public final static String SECTION_TELSARIX = "Telsarix";
	public final static String KEY_RESULT_CODE      = "ResultCode";
	public final static String KEY_SERVER_DATE      = "ServerDate";
	public final static String KEY_EXPIRE_DATE      = "ExpireDate";
	public final static String KEY_UPDATE_URL       = "UpdateURL";
	public final static String KEY_UPDATE_URL2      = "UpdateURL2";
	public final static String KEY_PROFILE_VERSION  = "ProfileVersion";
	public final static String KEY_PROFILE_URL      = "ProfileURL";
	public final static String KEY_WHITELIST_VERSION = "WhiteListVersion";
	public final static String KEY_WHITELIST_URL     = "WhiteListURL";
	public final static String KEY_TRIAL_DATE       = "TrialDate";

	/**
	 * Only patch version, patch URL, MURL and patch option are read from this section. The keys
	 * after them are read from the Telsarix section.
	 */
	public final static String SECTION_AHNPATCH = "AhnPatch";
	public final static String KEY_PATCH_VERSION = "PatchVersion";
	public final static String KEY_PATCH_URL     = "PatchUrl";
	public final static String KEY_MURL          = "MURL";
	/**
	 * PatchOption and the keys below it are stored by ServerResponse without trimming.
	 */
	public final static String KEY_PATCH_OPTION  = "PatchOption";
	public final static String KEY_SKU_ID        = "SkuID";
	public final static String KEY_PTYPE         = "PType";
	public final static String KEY_ADS           = "Ads";
	public final static String KEY_ADS_SPOT      = "AdsSpot";
	public final static String KEY_EOS_URL		 = "EosUrl";

}
