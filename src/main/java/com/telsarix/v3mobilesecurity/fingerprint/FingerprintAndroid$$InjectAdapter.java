/*
 * Dagger 1 binding that fills the @Inject fields of FingerprintAndroid. attach must run first: it
 * asks the Linker for one binding per field, keyed by the field type's fully qualified name.
 * getDependencies then reports those seven bindings as members-injection dependencies. Finally
 * injectMembers copies each binding's get() result into the matching field. Until attach has run,
 * every binding field is null, and getDependencies or injectMembers would pass or dereference
 * nulls.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.security.KeyStore;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 
 * FingerprintAndroid에 대해서 어노테이션 아래의 항목을 주입합니다.
 * 1. Android KeyguardManager
 * 2. Android FingerprintManager
 * 3. Security KeyStore
 * 4. Security KeyGenerator
 * 5. Security Cipher
 * 6. Android SharedPreferences
 * 7. FingerprintDialog
 * 
 */
public final class FingerprintAndroid$$InjectAdapter extends Binding<FingerprintAndroid> implements MembersInjector<FingerprintAndroid> {
    /**
     * One binding per injected member of FingerprintAndroid, each set by attach.
     */
    private Binding<KeyguardManager> mKeyguardManager;
    private Binding<FingerprintManager> mFingerprintManager;
    private Binding<KeyStore> mKeyStore;
    private Binding<KeyGenerator> mKeyGenerator;
    private Binding<Cipher> mCipher;
    private Binding<SharedPreferences> mSharedPreferences;
    private Binding<FingerprintDialog> mFpDialog;

    public FingerprintAndroid$$InjectAdapter() {
        // The null provide key means this binding only injects members and cannot construct
        // FingerprintAndroid; false marks it as not a singleton.
        super(null, "members/com.telsarix.v3mobilesecurity.fingerprint.FingerprintAndroid", false, FingerprintAndroid.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key must match a key some module provides, or linking fails. The unchecked cast
        // assumes the linker returns a binding of that type.
        mKeyguardManager = (Binding<KeyguardManager>) linker.requestBinding("android.app.KeyguardManager", FingerprintAndroid.class, getClass().getClassLoader());
        mFingerprintManager = (Binding<FingerprintManager>) linker.requestBinding("android.hardware.fingerprint.FingerprintManager", FingerprintAndroid.class, getClass().getClassLoader());
        mKeyStore = (Binding<KeyStore>) linker.requestBinding("java.security.KeyStore", FingerprintAndroid.class, getClass().getClassLoader());
        mKeyGenerator = (Binding<KeyGenerator>) linker.requestBinding("javax.crypto.KeyGenerator", FingerprintAndroid.class, getClass().getClassLoader());
        mCipher = (Binding<Cipher>) linker.requestBinding("javax.crypto.Cipher", FingerprintAndroid.class, getClass().getClassLoader());
        mSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", FingerprintAndroid.class, getClass().getClassLoader());
        mFpDialog = (Binding<FingerprintDialog>) linker.requestBinding("com.telsarix.v3mobilesecurity.fingerprint.FingerprintDialog", FingerprintAndroid.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go into injectMembersBindings and none into getBindings, because nothing is
        // needed to construct the object, only to fill its fields.
        injectMembersBindings.add(mKeyguardManager);
        injectMembersBindings.add(mFingerprintManager);
        injectMembersBindings.add(mKeyStore);
        injectMembersBindings.add(mKeyGenerator);
        injectMembersBindings.add(mCipher);
        injectMembersBindings.add(mSharedPreferences);
        injectMembersBindings.add(mFpDialog);
    }

    @Override
    public void injectMembers(FingerprintAndroid object) {
        // These direct assignments need the fields to be visible in this package. Each get() asks
        // its binding for a value, so the values come from whatever the modules supply.
        object.mKeyguardManager = mKeyguardManager.get();
        object.mFingerprintManager = mFingerprintManager.get();
        object.mKeyStore = mKeyStore.get();
        object.mKeyGenerator = mKeyGenerator.get();
        object.mCipher = mCipher.get();
        object.mSharedPreferences = mSharedPreferences.get();
        object.mFpDialog = mFpDialog.get();
    }
}
