/*
 * Supplies the fields of the server auth query to ModeQueryBuilder, which AuthResultFetcher turns
 * into a query string for auth type 30. It fills in the device model, OS version, device id,
 * version code, product code, and the engine and package parameters. It returns null for the other
 * fields and for the data parameters.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ModeQueryBuilder;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;

import java.io.File;

public class AuthServerRequest extends ModeQueryBuilder {
	private Context context = null;
	
	public AuthServerRequest(Context context) {
		// substring(0, 32) needs a package name of at least 27 characters, since "-0315" adds 5. A
		// shorter name makes the constructor throw.
		super(4, (context.getPackageName() + "-0315").substring(0, 32)); // the keyed AES mode takes 32 characters
		this.context = context;
	}
	
	@Override
	public String getBaseUrl() {
		File copiedFile = new File(context.getFilesDir(), AuthConstants.DSR_FILE_NAME);
		// ams.dsr is copied from assets into the files directory on first use, before AmsSettings
		// reads the VMS_AUTH_SERVER setting.
		if (!copiedFile.exists()) {
			InternalStorage.copyAssetWithTimestamp(this.context, null, AuthConstants.DSR_FILE_NAME, 0L);
		}
		return AmsSettings.readSetting(context, "VMS_AUTH_SERVER", AuthConstants.CODE_01);
	}

	@Override
	public String getModel() {
		return com.telsarix.mobilecommon.Util.DeviceInfo.getDeviceModel(true);
	}
	

	@Override
	public String getOsVersion() {
		return com.telsarix.mobilecommon.Util.DeviceInfo.getOsVersion();
	

	}
	@Override
	public String getDeviceId() {
		return com.telsarix.v3mobilesecurity.auth.DeviceInfo.getDeviceId(this.context);
	}
	
	@Override
	public String getVersion() {
		return String.valueOf(PackageUtils.getVersionCode(this.context));
	}
	
	@Override
	public String getProduct() {
		return AuthConstants.HEX_CODE_01;
	}
	@Override
	public String getSubProduct() {
		return null;
	}

	@Override
	public String getLicenseKey() {
		return null;
	}
	
	@Override
	public String getOperator() {
		return null;
	}
	
	
	@Override
	public String getBusinessUnit() {
		return null;
	}
	
	@Override
	public String getEvent() {
		return null;
	}
	@Override
	public String getLud() {
		return null;
	}
	
	@Override
	public String getLsd() {
		return null;
	}
	
	@Override
	public String getArch() {
		return null;
	}

	@Override
	public String getRawParams() {
		StringBuilder paramsBuilder = new StringBuilder();
		// Produces "engver=3&pkg=<package>&", with the trailing separator included.
		paramsBuilder.append(AuthConstants.PARAM_ENGVER);
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);
		paramsBuilder.append(AuthConstants.PARAM_PKG);
		paramsBuilder.append(context.getPackageName());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);

		return paramsBuilder.toString();
	}

	@Override
	public String getRawDataParams() {
		return null;
	}
}
