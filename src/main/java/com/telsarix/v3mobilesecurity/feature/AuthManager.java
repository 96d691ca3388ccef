/*
 * Keeps the protection-feature authentication status as an integer in a PreferenceStore under the
 * key "auth_status", reached through one lazily created shared instance. Each read and write opens
 * a new PreferenceStore on the stored context, so no status is held in memory. isAuthValid builds
 * on getAuthStatus and rejects only statuses 2 and 3. isProtectedFeature is a fixed mapping from
 * Feature values that touches no stored state.
 */
package com.telsarix.v3mobilesecurity.feature;

import android.content.Context;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class AuthManager {

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static AuthManager instance = null;
    private Context context = null;

    private AuthManager(Context context) {
        this.context = context;
    }

    public static AuthManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AuthManager.class) {
                // Checked again inside the lock so that two threads which both saw null create
                // only one instance.
                if (null == instance) {
                    instance = new AuthManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 보호 기능 인증 상태를 알 수 있습니다.
     *
     * @return AuthStatus
     */
    public int getAuthStatus() {
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        // 0 is passed as the default, which is the value isAuthValid sees when nothing has been
        // stored.
        int authStatus = preferenceStore.getInt("auth_status", 0);
        return authStatus;
    }

    /**
     * 보호 기능 인증 상태를 설정합니다.
     *
     * @param authStatus
     */
    public void setAuthStatus(int authStatus) {
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        preferenceStore.putInt("auth_status", authStatus);
    }

    /**
     * 인증이 필요한 피처인지 알 수 있습니다.
     *
     * @param feature Feature
     * @return true/false
     */
    public boolean isProtectedFeature(Feature feature) {

        boolean isProtected = false;

        // Only URL_SCANNER, PRIVATE_GALLERY and APP_LOCK give true; the other listed values and
        // any value not listed reach the default branch and give false.
        switch (feature) {
            case URL_SCANNER:
            case PRIVATE_GALLERY:
            case APP_LOCK:
                isProtected = true;
                break;
            case ANTI_VIRUS:
            case ANTI_THEFT:
            case CALL_BLOCK:
            case PERSONAL_ADVISER:
            case PRIVACY_CLEANER:
            case BOOSTER:
            default:
                isProtected = false;
                break;
        }

        return isProtected;
    }

    public boolean isAuthValid() {
        // Any status other than 2 or 3 counts as valid, so stored 1 gives true, stored 3 gives
        // false, and the default 0 gives true.
        int auth_status = getAuthStatus();
        // 상태 2, 3 은 인증이 유효하지 않음
        if(2 == auth_status
                || 3 == auth_status) {
            return false;
        }
        return true;
    }
}
