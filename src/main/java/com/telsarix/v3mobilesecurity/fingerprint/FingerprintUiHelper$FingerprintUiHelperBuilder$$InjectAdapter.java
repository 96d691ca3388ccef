/*
 * Dagger binding that supplies FingerprintUiHelperBuilder instances. attach resolves the
 * FingerprintManager binding through the linker. get then builds a new builder from the manager
 * that binding provides, and getDependencies reports that binding so the graph can check it.
 * attach must run before get, otherwise the field is still null.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FingerprintUiHelper$FingerprintUiHelperBuilder$$InjectAdapter extends Binding<FingerprintUiHelper.FingerprintUiHelperBuilder> implements Provider<FingerprintUiHelper.FingerprintUiHelperBuilder> {
    private Binding<FingerprintManager> fingerprintManager;

    public FingerprintUiHelper$FingerprintUiHelperBuilder$$InjectAdapter() {
        super("com.telsarix.v3mobilesecurity.fingerprint.FingerprintUiHelper$FingerprintUiHelperBuilder", "members/com.telsarix.v3mobilesecurity.fingerprint.FingerprintUiHelper$FingerprintUiHelperBuilder", false, FingerprintUiHelper.FingerprintUiHelperBuilder.class);
    }

    public void attach(Linker linker) {
        // The builder class is named as the requester, and the adapter's class loader is used to
        // load the bound type.
        this.fingerprintManager = (Binding<FingerprintManager>) linker.requestBinding("android.hardware.fingerprint.FingerprintManager", FingerprintUiHelper.FingerprintUiHelperBuilder.class, getClass().getClassLoader());
    }

    public FingerprintUiHelper.FingerprintUiHelperBuilder get() {
        return new FingerprintUiHelper.FingerprintUiHelperBuilder(this.fingerprintManager.get());
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.fingerprintManager);
    }
}
