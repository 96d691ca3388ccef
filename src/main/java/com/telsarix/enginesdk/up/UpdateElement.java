/*
 * Holds the settings for one update, copied from an UpdateElementBuilder, plus values derived at
 * construction: the matching ABI, the data directory path, the device's SDK level and whether the
 * app holds the external-storage write permission.
 */
package com.telsarix.enginesdk.up;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telsarix.enginesdk.EngineUtils;

import java.io.File;

public class UpdateElement {
    private String abi;
    private Context context;
    private String telsarixPath;
    /**
     * Taken from the running device rather than from the builder.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    private int countryCode;
    /**
     * Read by UpdateAsyncTask: with value 1, a network change whose previous state is 0 stops the
     * running update.
     */
    private int networkOpt;

    UpdateElement(UpdateElementBuilder builder) {
        context = builder.context;
        countryCode = builder.countryCode;
        networkOpt = builder.networkOpt;

        // Derived once from the builder's context; a null context fails here with
        // NullPointerException. The path is "<filesDir>/telsarix/", with a trailing separator.
        abi = EngineUtils.findMatchingAbi(builder.context, builder.context.getPackageName());
        telsarixPath = builder.context.getFilesDir() + File.separator + "telsarix" + File.separator;

        // The check is made against the context's own package name, so it reports this app's
        // grant.
        final PackageManager pm = context.getPackageManager();
        isWritableToSdcard = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    protected String getAbi() {
        return abi;
    }

    protected String getTelsarixPath() {
        return telsarixPath;
    }

    public Context getContext() {
        return context;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getNetworkOpt() {
        return networkOpt;
    }

    private boolean isWritableToSdcard = false;

    protected int getSDKVersion() {
        return sdkVersion;
    }

}
