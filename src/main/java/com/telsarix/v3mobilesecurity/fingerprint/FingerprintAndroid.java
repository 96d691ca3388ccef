/*
 * Shows a fingerprint dialog backed by a keystore secret key that can only be used after user
 * authentication. The constructor has the application inject the managers, keystore, key
 * generator, cipher, dialog and preferences. enableFingerprintAndroid creates the key if it is
 * missing and initialises the cipher with it. It then wraps the cipher in a CryptoObject, hands
 * the dialog the listener and a stage, and shows it. isFingerprintAndroid separately reports
 * whether the device can use platform fingerprint authentication. setResultListener must be called
 * before enableFingerprintAndroid, because the listener is passed to the dialog at that point.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.telsarix.v3mobilesecurity.main.V3MobileSecurityApp;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.inject.Inject;

public class FingerprintAndroid {
    /**
     * Keystore alias under which the key is created, looked up and loaded.
     */
    private final String KEY_NAME           = "soda_fp_key";
    private final String FP_DIALOG          = "FP_DIALOG";
    /**
     * Preference key; when it is absent, the default true selects the fingerprint stage over the
     * password stage.
     */
    public  static final String PERFER_FP_KEY    = "perfer_fp_key";

    @Inject KeyguardManager     mKeyguardManager    = null;
    @Inject FingerprintManager  mFingerprintManager = null;;
    @Inject KeyStore            mKeyStore           = null;
    @Inject KeyGenerator        mKeyGenerator       = null;
    @Inject Cipher              mCipher             = null;
    @Inject FingerprintDialog   mFpDialog           = null;
    @Inject SharedPreferences   mSharedPreferences  = null;


    private FingerprintListener mFPListener = null;

    private Activity mActivity = null;

    /**
     * The cast throws ClassCastException unless the activity's application is a
     * V3MobileSecurityApp.
     */
    public FingerprintAndroid(Activity activity) {
        mActivity = activity;
        ((V3MobileSecurityApp)mActivity.getApplication()).injectDependencies(this);
    }

    private void createKey() {
        try {
            // Below API 23 nothing is generated, because KeyGenParameterSpec exists only from that
            // level.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mKeyStore.load(null);

                // CBC with PKCS7 padding; generateKey stores the key in the keystore under
                // KEY_NAME.
                mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                // Require the user to authenticate with a fingerprint to authorize
                                // every use of the key
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());

                mKeyGenerator.generateKey();
            }

        } catch (Exception e) {
            // Errors are only printed; a key that was not created later makes initCipher return
            // false.
            e.printStackTrace();
        }
    }

    private boolean keyExists() {
        try {
            mKeyStore.load(null);
            return mKeyStore.containsAlias(KEY_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false on any exception, such as a missing key or one the keystore no longer accepts,
     * instead of propagating it.
     */
    private boolean initCipher() {
        boolean success = false;
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            // The cipher initialised here is the object the dialog's CryptoObject carries.
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public int enableFingerprintAndroid() {

        // Stays -1 below API 23 and becomes 0 once a dialog has been shown, whichever branch ran.
        int result = -1;

        if(!keyExists()) {
            createKey();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(true == initCipher()) {
                mFpDialog.setFingerprintListener(mFPListener);
                mFpDialog.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));

                // Reads the PERFER_FP_KEY preference to choose between the fingerprint and
                // password stages.
                if(mSharedPreferences.getBoolean(PERFER_FP_KEY, true)) {
                    mFpDialog.setStage(FingerprintDialog.Stage.FINGERPRINT);
                } else {
                    mFpDialog.setStage(FingerprintDialog.Stage.PASSWORD);
                }

                mFpDialog.show(mActivity.getFragmentManager(), FP_DIALOG);
            } else {
                // If the cipher cannot be initialised, a key is generated again under the same
                // alias, and the dialog opens in the NEW_FINGERPRINT_ENROLLED stage with the same
                // cipher object.
                createKey();
                mFpDialog.setFingerprintListener(mFPListener);
                mFpDialog.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
                mFpDialog.setStage(FingerprintDialog.Stage.NEW_FINGERPRINT_ENROLLED);
                mFpDialog.show(mActivity.getFragmentManager(), FP_DIALOG);
            }

            result = 0;
        }

        return result;
    }

    public boolean isFingerprintAndroid() {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // True only if all three hold: the lock screen is secure, USE_FINGERPRINT is granted,
            // and at least one fingerprint is enrolled.
            if(null != mKeyguardManager && null != mFingerprintManager) {
                if(mKeyguardManager.isKeyguardSecure()
                        && PackageManager.PERMISSION_GRANTED == mActivity.checkSelfPermission("android.permission.USE_FINGERPRINT")
                        && mFingerprintManager.hasEnrolledFingerprints() ) {
                    result = true;
                }
            }
        }

        return result;
    }

    public void setResultListener(FingerprintListener fingerprintListener) {
        // Only stored here; the dialog receives it when enableFingerprintAndroid runs.
        mFPListener = fingerprintListener;
    }

}
