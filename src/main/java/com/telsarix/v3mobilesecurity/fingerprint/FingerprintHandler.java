/*
 * Picks a fingerprint mechanism for an activity and starts it. getSupportManufacture prefers the
 * platform API on API 23 or later when FingerprintAndroid reports it usable, and otherwise falls
 * back to the Samsung check. enableFingerprint dispatches on that code and hands the listener to
 * the chosen implementation.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.Activity;
import android.os.Build;

public class FingerprintHandler {

    /**
     * Device type codes returned by getSupportManufacture.
     */
    public static final int FP_UNKNOWN          = -1;

    public static final int FP_ANDROID          = 0;

    public static final int FP_SAMSUNG          = 1;

    public static final int FP_RESULT_FAILURE   = -1;

    public static final int FP_RESULT_SUCCESS   = 0;

    public static final int FP_RESULT_TIMEOUT   = -2;

    private Activity mActivity = null;
    /**
     * Kept in a field so the Samsung helper stays referenced after enableFingerprint returns.
     */
    private FingerprintSamsung mFpSamsung = null;

    public FingerprintHandler(Activity activity) {
        mActivity = activity;
    }

    public static int getSupportManufacture(Activity activity) {

        int result = -1;

        // Any exception, for example from FingerprintAndroid's constructor cast, leaves the result
        // at -1, the same value as FP_UNKNOWN.
        try {
            // The API-level test short-circuits, so FingerprintAndroid is only built on M or
            // later.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && new FingerprintAndroid(activity).isFingerprintAndroid()) {
                result = FP_ANDROID;
            } else if(FingerprintSamsung.isFingerprintSamsung(activity)) {
                result = FP_SAMSUNG;
            }
        } catch (Exception e) {
            // nothing to do.
        }

        return result;
    }


    public int enableFingerprint(FingerprintListener fingerprintListener) {
        int result = 0;

        // Gives -1 only when no support is found; both supported paths return 0 whatever the
        // enable call does.
        switch(getSupportManufacture(mActivity)) {
            case FP_UNKNOWN :
                result = -1;
                break;
            case FP_ANDROID :
            {
                FingerprintAndroid fingerprintAndroid = new FingerprintAndroid(mActivity);
                fingerprintAndroid.setResultListener(fingerprintListener);
                fingerprintAndroid.enableFingerprintAndroid();
            }
                break;
            case FP_SAMSUNG:
                mFpSamsung = new FingerprintSamsung();
                mFpSamsung.setOnFingerprintListener(fingerprintListener);
                mFpSamsung.enableSamsungFingerprint(mActivity);
                break;
            default:
                result = -1;
                break;
        }

        return result;
    }

}
