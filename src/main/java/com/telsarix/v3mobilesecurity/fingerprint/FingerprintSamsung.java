/*
 * Wraps the Samsung Pass SDK to check whether fingerprint identification is possible and to start
 * it with the SDK's own dialog, reporting success to a FingerprintListener. The static
 * isFingerprintSamsung only probes the device. enableSamsungFingerprint starts identification, and
 * its result arrives later through fplistener, which reads mFPResultListener. So
 * setOnFingerprintListener must be called before identification finishes for the success to be
 * delivered.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.content.Context;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassFingerprint.IdentifyListener;

public class FingerprintSamsung {

    /**
     * Stays null until setOnFingerprintListener is called; a success that arrives while it is null
     * is dropped.
     */
    FingerprintListener mFPResultListener = null;

    private SpassFingerprint mSpassFingerprint = null;
    // Forwards only a successful identification to the registered listener
    private IdentifyListener fplistener = new IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            switch(eventStatus){
                case SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS:
                    if (mFPResultListener != null) {
                        // Success is reported as code 0.
                        mFPResultListener.onFingerprintListener(0);
                    }
                    break;
                // These statuses only break, so the listener never hears of a failure or
                // cancellation.
                case SpassFingerprint.STATUS_OPERATION_DENIED:
                case SpassFingerprint.STATUS_TIMEOUT_FAILED:
                case SpassFingerprint.STATUS_SENSOR_FAILED:
                case SpassFingerprint.STATUS_USER_CANCELLED:
                case SpassFingerprint.STATUS_QUALITY_FAILED:
                    break;
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted() {

        }

    };


    public static boolean isFingerprintSamsung(Context context) {
        Spass mSpass = new Spass();
        try {
            // If initialization throws, the device is reported as unsupported instead of the
            // exception propagating.
            mSpass.initialize(context);
        } catch (Exception e) {
            return false;
        }
        if(mSpass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            // An enrolled finger is also required, so an enabled sensor with no registered fingers
            // gives false.
            if(new SpassFingerprint(context).hasRegisteredFinger())
                return true;
            else
                return false;

        } else {
            return false;
        }
    }

    public void enableSamsungFingerprint(Context context) {

        Spass spass = new Spass();
        try {
            spass.initialize(context);
        } catch(Exception e) {

        }

        if(true == spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            mSpassFingerprint = new SpassFingerprint(context);
        }

        // Without a SpassFingerprint or a registered finger, the method returns without starting
        // identification and the listener is never called.
        if(mSpassFingerprint != null && true == mSpassFingerprint.hasRegisteredFinger()) {
            mSpassFingerprint.startIdentifyWithDialog(context, fplistener, true);
        }
    }


    public void setOnFingerprintListener(FingerprintListener listener) {
        mFPResultListener = listener;
    }
}
