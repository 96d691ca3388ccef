/*
 * Static helpers that read Wi-Fi state through WifiManager and ConnectivityManager. getConnectedAp
 * returns the WifiInfo of the current network. getApKeyMgmt and getApAuthAlgorithms match that
 * WifiInfo by network id against the saved configurations and report a key-management or
 * authentication constant. Failures come back as the negative RESULT_ codes, which stay apart from
 * the platform constants, all of which are zero or above.
 */
package com.telsarix.mobilecommon.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telsarix.mobilecommon.Util.log.AppLogger;

import java.util.List;

public class WifiUtil {
    private static final String TAG = WifiUtil.class.getSimpleName();

    /**
     * Returned for a null argument or a negative network id.
     */
    public static final int RESULT_INVALID         = -1;
    /**
     * Returned when the configuration list is null or has no entry with the AP's network id.
     */
    public static final int RESULT_NO_CONFIG       = -2;
    /**
     * Returned by getApAuthAlgorithms when none of LEAP, OPEN or SHARED is set.
     */
    public static final int RESULT_UNKNOWN         = -3;

    /**
     * Checks the matching configuration's bits in the order NONE, WPA_PSK, WPA_EAP and returns the
     * first one set. If none of these is set, it returns IEEE8021X without checking that bit. A
     * configuration with both WPA_PSK and WPA_EAP set yields WPA_PSK.
     */
    public static int getApKeyMgmt(Context context, WifiInfo apInfo) {
        // WifiInfo reports -1 as its network id when it is not tied to a saved network, so there
        // is nothing to look up.
        if (context == null || apInfo == null || apInfo.getNetworkId() < 0) {
            AppLogger.log(TAG, "getAPKeyMgmt() failed - invalid parameter");
            return RESULT_INVALID;
        }

        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // getConfiguredNetworks can return null, so the null case gets its own result instead of a
        // loop over nothing.
        List<WifiConfiguration> configNetworks = wifiMgr.getConfiguredNetworks();
        if (null == configNetworks) {
            AppLogger.log(TAG, "getAPKeyMgmt() failed - there is no configured networks.");
            return RESULT_NO_CONFIG;
        }

        for (WifiConfiguration configNet : configNetworks) {
            if (configNet.networkId == apInfo.getNetworkId()) {
                if (configNet.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    return WifiConfiguration.KeyMgmt.NONE;
                }
                else if (configNet.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    return WifiConfiguration.KeyMgmt.WPA_PSK;
                }
                else if (configNet.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                    return WifiConfiguration.KeyMgmt.WPA_EAP;
                }
                else {
                    return WifiConfiguration.KeyMgmt.IEEE8021X;
                }
            }
        }

        return RESULT_NO_CONFIG;
    }

    /**
     * Returns false for a null context instead of throwing; otherwise it reports WifiManager's
     * enabled state.
     */
    public static boolean isWifiEnabled2(Context context) {
        boolean ret = false;

        if (context == null) {
            AppLogger.log(TAG, "isWiFiEnabled() - invalid parameter");
            return false;
        }

        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        ret = wifiMgr.isWifiEnabled();

        return ret;
    }

    /**
     * Uses the same lookup as getApKeyMgmt with the bit order LEAP, OPEN, SHARED, so a
     * configuration allowing both OPEN and SHARED returns OPEN.
     */
    public static int getApAuthAlgorithms(Context context, WifiInfo apInfo) {
        if (context == null || apInfo == null || apInfo.getNetworkId() < 0) {
            AppLogger.log(TAG, "getAPAuthAlgorithms() failed - invalid parameter");
            return RESULT_INVALID;
        }

        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configNetworks = wifiMgr.getConfiguredNetworks();
        if (null == configNetworks) {
            AppLogger.log(TAG, "getAPAuthAlgorithms() failed - there is no configured networks.");
            return RESULT_NO_CONFIG;
        }

        for (WifiConfiguration configNetwork : configNetworks) {
            if (configNetwork.networkId == apInfo.getNetworkId()) {
                if (configNetwork.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.LEAP)) {
                    AppLogger.log(TAG, "getAPAuthAlgorithms() LEAP.");
                    return WifiConfiguration.AuthAlgorithm.LEAP;
                }
                else if (configNetwork.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN)) {
                    AppLogger.log(TAG, "getAPAuthAlgorithms() OPEN.");
                    return WifiConfiguration.AuthAlgorithm.OPEN;
                }
                else if (configNetwork.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
                    AppLogger.log(TAG, "getAPAuthAlgorithms() SHARED.");
                    return WifiConfiguration.AuthAlgorithm.SHARED;
                }
                else {
                    AppLogger.log(TAG, "getAPAuthAlgorithms() NONE.");
                    return RESULT_UNKNOWN;
                }
            }
        }

        return RESULT_NO_CONFIG;
    }

    /**
     * Returns the WifiInfo only when Wi-Fi is enabled, the device has a Wi-Fi NetworkInfo, and the
     * info has a network id of zero or more while the Wi-Fi state is CONNECTED. Every other case
     * logs and returns null.
     */
    public static WifiInfo getConnectedAp(Context context) {
        if (context == null) {
            AppLogger.log(TAG, "getConnectedAP() failed - invalid parameter");
            return null;
        }

        if (isWifiEnabled2(context) == false) {
            AppLogger.log(TAG, "getConnectedAP() failed - wifi disabled");
            return null;
        }

        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null) {
            AppLogger.log(TAG,"getConnectedAP() failed - wifi is not supported device.");
            return null;
        }

        boolean connected = false;
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info == null) {
            AppLogger.log(TAG, "getConnectedAP() failed - getting connection info is failed.");
            return null;
        }
        else {
            // Both tests are needed: a valid network id alone does not mean the link is up, so the
            // NetworkInfo state name must also read CONNECTED.
            if (info.getNetworkId() >= 0 && networkInfo.getState().toString().equals("CONNECTED")) {
                connected = true;
            }
            else {
                connected = false;
            }
        }

        if (!connected) {
            AppLogger.log(TAG, "getConnectedAP() failed - there is no connected AP.");
            return null;
        }
        else {
            return info;
        }
    }

    /**
     * The context must not be null; "wifi" is the value of Context.WIFI_SERVICE. Returns what
     * setWifiEnabled(false) reports, or false when that call throws a SecurityException.
     */
    public static boolean disableWifi(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        boolean result = false;
        try {
            result = wifiManager.setWifiEnabled(false);
            return result;
        } catch (SecurityException e) {
        }
        return result;
    }
}
