package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module behind the fields FingerprintAndroid injects. No annotation processor runs in
 * this build, so FingerprintModule$$ModuleAdapter is kept by hand and must follow every change
 * here. Nothing is provided while the graph is created; each method runs only when an injection
 * asks for its type, and a new instance is made every time (no @Singleton). A method that cannot
 * make its object throws, and V3MobileSecurityApp.injectDependencies swallows that.
 */
@Module(injects = FingerprintAndroid.class)
public class FingerprintModule {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final Context mContext;

    public FingerprintModule(Context context) {
        mContext = context;
    }

    @Provides
    KeyguardManager provideKeyguardManager() {
        return (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Provides
    FingerprintManager provideFingerprintManager() {
        return (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Provides
    KeyStore provideKeyStore() {
        try {
            return KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
    }

    @Provides
    KeyGenerator provideKeyGenerator() {
        try {
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
    }

    /**
     * The transformation matches the key FingerprintAndroid.createKey makes: AES, CBC, PKCS7.
     */
    @Provides
    Cipher provideCipher() {
        try {
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
    }

    @Provides
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * The builder comes from its own @Inject constructor binding
     * (FingerprintUiHelper$FingerprintUiHelperBuilder$$InjectAdapter).
     */
    @Provides
    FingerprintDialog provideFingerprintDialog(FingerprintUiHelper.FingerprintUiHelperBuilder builder) {
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.mFingerprintUiHelperBuilder = builder;
        return dialog;
    }
}
