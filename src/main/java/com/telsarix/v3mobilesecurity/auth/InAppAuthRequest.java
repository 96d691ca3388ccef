/*
 * Supplies the fields of an in-app purchase auth query to ModeQueryBuilder for auth types 2 to 4,
 * taking the purchase details from a PurchaseRecord. It differs from the server query in four
 * ways: its base URL setting, its network operator field, a formal parameter that carries the pay
 * type, and data parameters holding the product id, token, order id and purchase date. params must
 * be non-null, since the parameter methods read it directly.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ModeQueryBuilder;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;

import java.io.File;

public class InAppAuthRequest extends ModeQueryBuilder {	
	private Context context = null;
	private PurchaseRecord params = null;

	
	public InAppAuthRequest(Context context, int authType, PurchaseRecord params) {
		// The same 32-character key rule as in AuthServerRequest applies: the package name must
		// have at least 27 characters, or substring throws.
		super(4, (context.getPackageName() + "-0315").substring(0, 32)); // the keyed AES mode takes 32 characters
		this.context = context;
		this.params = params;
	}
	/**
	 * Each of the four helpers returns one "key=value&" piece built from the matching
	 * PurchaseRecord getter.
	 */
	private String getInAppIdParam() {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append(AuthConstants.PARAM_IN_APP_ID).append(params.getProductId());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);

		return paramsBuilder.toString();		
	}

	private String getInAppTokenParam() {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append(AuthConstants.PARAM_IN_APP_TOKEN).append(params.getInAppToken());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);

		return paramsBuilder.toString();		
	}

	private String getInAppOrderParam() {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append(AuthConstants.PARAM_IN_APP_ORDER).append(params.getOrderId());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);

		return paramsBuilder.toString();		
	}

	private String getPdateParam() {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append(AuthConstants.PARAM_PDATE).append(params.getPurchaseDate());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);

		return paramsBuilder.toString();		
	}
	
	@Override
	public String getBaseUrl() {
		File copiedFile = new File(context.getFilesDir(), AuthConstants.DSR_FILE_NAME);
		// Copies ams.dsr from assets on first use, then reads the VMS_DST_SERVER setting rather
		// than the auth server one.
		if (!copiedFile.exists()) {
			InternalStorage.copyAssetWithTimestamp(this.context, null, AuthConstants.DSR_FILE_NAME, 0L);
		}

		return AmsSettings.readSetting(context, "VMS_DST_SERVER", AuthConstants.CODE_01);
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
		// Sub-product, license key, business unit, event, lud, lsd and arch are all left null.
		return null;
	}

	@Override
	public String getLicenseKey() {
		return null;
	}
	
	@Override
	public String getOperator() {
		// Unlike the server query, the operator field here carries the network operator name.
		return com.telsarix.mobilecommon.Util.DeviceInfo.getNetworkOperatorName(this.context);		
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

		// formal takes params.getPayType(). Example: "formal=2&pkg=<package>&".
		paramsBuilder.append(AuthConstants.PARAM_FORMAL).append(params.getPayType());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);
		paramsBuilder.append(AuthConstants.PARAM_PKG).append(this.context.getPackageName());
		paramsBuilder.append(AuthConstants.PARAM_SEPARATOR);
		
		return paramsBuilder.toString();		
	}

    @Override
	public String getRawDataParams() {
		// Example: "inappid=P&inapptoken=T&inapporder=O&pdate=D&". The order is fixed, and each
		// piece ends with the separator.
		return getInAppIdParam() + getInAppTokenParam() + getInAppOrderParam() + getPdateParam();	
	}

}
