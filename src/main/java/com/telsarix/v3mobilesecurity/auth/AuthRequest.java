/*
 * Supplies the values that ModeQueryBuilder asks for through the getters it declares: device, app
 * and purchase details for one request. The constructor fixes the base class's mode at 4 and its
 * key at 32 characters taken from the package name plus a suffix. It keeps the context and
 * purchase record, and each getter reads them when it is called. Model, OS version and operator
 * come from the shared DeviceInfo utility, while the device ID comes from the app's own
 * auth.DeviceInfo. License key, email and package name make up the raw parameter strings.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ModeQueryBuilder;
import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.storage.InternalStorage;

import java.io.File;

public class AuthRequest extends ModeQueryBuilder {

    private Context context = null;
    private PurchaseRecord userInfo = null;


    public AuthRequest(Context context, int mode, PurchaseRecord purchaseUserInfo) {
        // The mode argument is not forwarded, and substring(0, 32) throws
        // StringIndexOutOfBoundsException unless the package name has at least 27 characters,
        // since the suffix adds only 5.
        super(4,
                (context.getPackageName() + "-0315").substring(0, 32)); // the keyed AES mode takes 32 characters
        this.context = context;
        this.userInfo = purchaseUserInfo;
    }

    private String buildPhoneParam() {
        return "phone=" + com.telsarix.v3mobilesecurity.auth.DeviceInfo.getSecondaryDeviceId(context) + "&";
    }

    private String buildNameParam() {
        return "name=" + userInfo.getProductId() + "&";
    }

    private String buildChannelParam() {
        return "chnname=" + userInfo.getOrderId() + "&";
    }

    private String buildEmailParam() {
        return "email=" + userInfo.getEmail() + "&";
    }

    private String buildGenderParam() {
        return "gender=" + userInfo.getSignature() + "&";
    }

    private String buildAgeParam() {
        return "age=" + userInfo.getReceipt() + "&";
    }

    private String buildAgreementParam() {
        return "agreement=" + userInfo.getDeveloperPayload() + "&";
    }

    @Override
    public String getBaseUrl() {

        // The file check must run before the setting lookup, so ams.dsr is copied from the assets
        // into the files directory the first time and left as is on later calls.
        File dsrFile = new File( context.getFilesDir()
                , "ams.dsr");

        if( !dsrFile.exists() )
            InternalStorage.copyAssetWithTimestamp( context, null
                    , "ams.dsr", 0L);

        // Falls back to "01" when VMS_DST_SERVER has no stored value.
        return AmsSettings.readSetting(context, "VMS_DST_SERVER", "01");

    }

    @Override
    public String getModel() {
        return DeviceInfo.getDeviceModel(true);
    }

    @Override
    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    @Override
    public String getDeviceId() {
        return com.telsarix.v3mobilesecurity.auth.DeviceInfo.getDeviceId(context);
    }

    @Override
    public String getVersion() {
        return String.valueOf(PackageUtils.getVersionCode(context));
    }

    @Override
    public String getProduct() {
        return "0x01";
    }

    @Override
    public String getSubProduct() {
        // The getters that return null supply no value for their field.
        return null;
    }

    @Override
    public String getLicenseKey() {
        // Needs a non-null purchase record, as do getRawParams and getRawDataParams, or these
        // calls throw NullPointerException.
        return userInfo.getLicenseKey();
    }

    @Override
    public String getOperator() {
        return DeviceInfo.getNetworkOperatorName(context);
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
        // Each key=value pair ends with '&', e.g. "formal=<key>&pkg=<package>&", so strings from
        // several builders can be joined directly.
        return "formal=" + userInfo.getLicenseKey() + "&pkg="
                + context.getPackageName() + "&";
    }

    @Override
    public String getRawDataParams() {
        return buildEmailParam();
    }
}
