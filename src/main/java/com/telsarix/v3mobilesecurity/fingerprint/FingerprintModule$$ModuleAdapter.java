/*
 * Registers FingerprintModule's seven provider methods with Dagger's object graph. The constructor
 * hands Dagger the injects list and module flags, and getBindings adds one ProvidesBinding per
 * provided type under its string key. Six adapters only call their module method from get(). The
 * FingerprintDialog adapter also needs a FingerprintUiHelperBuilder binding: it is requested in
 * attach, reported in getDependencies, and read in get. The linker runs attach before get; if it
 * did not, builder would still be null and get() would throw a NullPointerException.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.security.KeyStore;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.inject.Provider;

/**
 * What dagger-compiler 1.2.5 generates for FingerprintModule, kept by hand because this build runs
 * no annotation processor. ObjectGraph.create loads it by name (module class + "$$ModuleAdapter")
 * and fails without it. Each @Provides method has one ProvidesBinding below under the key of its
 * return type (the fully qualified name, '$' for nested classes); get() calls the module method,
 * so nothing is made until an injection reads the binding.
 */
public final class FingerprintModule$$ModuleAdapter extends ModuleAdapter<FingerprintModule> {
    // Mirrors @Module(injects = FingerprintAndroid.class): ObjectGraph.inject accepts only these
    // members keys.
    private static final String[] INJECTS = { "members/com.telsarix.v3mobilesecurity.fingerprint.FingerprintAndroid", };
    /**
     * Both arrays are empty because the module has no static injections and includes no other
     * modules.
     */
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public FingerprintModule$$ModuleAdapter() {
        // overrides = false, complete = true, library = false: the @Module defaults.
        super(FingerprintModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    /**
     * No newModule(): FingerprintModule has no no-argument constructor, so it is only ever passed
     * as an instance.
     */
    @Override
    public void getBindings(BindingsGroup bindings, FingerprintModule module) {
        // Each key must match, character for character, the type name an injected field asks for.
        // Otherwise the linker finds no binding for that field.
        bindings.contributeProvidesBinding("android.app.KeyguardManager", new ProvideKeyguardManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.hardware.fingerprint.FingerprintManager", new ProvideFingerprintManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("java.security.KeyStore", new ProvideKeyStoreProvidesAdapter(module));
        bindings.contributeProvidesBinding("javax.crypto.KeyGenerator", new ProvideKeyGeneratorProvidesAdapter(module));
        bindings.contributeProvidesBinding("javax.crypto.Cipher", new ProvideCipherProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
        // The dialog key ends in the module's own package. It is the only key here that names an
        // app class rather than a platform type.
        bindings.contributeProvidesBinding("com.telsarix.v3mobilesecurity.fingerprint.FingerprintDialog", new ProvideFingerprintDialogProvidesAdapter(module));
    }

    public static final class ProvideKeyguardManagerProvidesAdapter extends ProvidesBinding<KeyguardManager> implements Provider<KeyguardManager> {
        private final FingerprintModule module;

        public ProvideKeyguardManagerProvidesAdapter(FingerprintModule module) {
            // NOT_SINGLETON makes every get() call the module method again, so each injection gets
            // a new instance. The last two arguments name the module class and the method behind
            // this binding.
            super("android.app.KeyguardManager", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideKeyguardManager");
            this.module = module;
            // setLibrary(false) agrees with the library = false passed to the module adapter's
            // constructor.
            setLibrary(false);
        }

        @Override
        public KeyguardManager get() {
            // Returns getSystemService's result cast to KeyguardManager, so this binding adds no
            // checks of its own.
            return module.provideKeyguardManager();
        }
    }

    public static final class ProvideFingerprintManagerProvidesAdapter extends ProvidesBinding<FingerprintManager> implements Provider<FingerprintManager> {
        private final FingerprintModule module;

        public ProvideFingerprintManagerProvidesAdapter(FingerprintModule module) {
            super("android.hardware.fingerprint.FingerprintManager", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideFingerprintManager");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public FingerprintManager get() {
            // The module asks the context for the fingerprint service and casts the result, with
            // no check of its own.
            return module.provideFingerprintManager();
        }
    }

    public static final class ProvideKeyStoreProvidesAdapter extends ProvidesBinding<KeyStore> implements Provider<KeyStore> {
        private final FingerprintModule module;

        public ProvideKeyStoreProvidesAdapter(FingerprintModule module) {
            super("java.security.KeyStore", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideKeyStore");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public KeyStore get() {
            // A KeyStoreException inside the module comes out of get() wrapped in a
            // RuntimeException.
            return module.provideKeyStore();
        }
    }

    public static final class ProvideKeyGeneratorProvidesAdapter extends ProvidesBinding<KeyGenerator> implements Provider<KeyGenerator> {
        private final FingerprintModule module;

        public ProvideKeyGeneratorProvidesAdapter(FingerprintModule module) {
            super("javax.crypto.KeyGenerator", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideKeyGenerator");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public KeyGenerator get() {
            // Asks for AES from the AndroidKeyStore provider. A missing algorithm or provider
            // surfaces here as a RuntimeException.
            return module.provideKeyGenerator();
        }
    }

    public static final class ProvideCipherProvidesAdapter extends ProvidesBinding<Cipher> implements Provider<Cipher> {
        private final FingerprintModule module;

        public ProvideCipherProvidesAdapter(FingerprintModule module) {
            super("javax.crypto.Cipher", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideCipher");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Cipher get() {
            // The Cipher is created but not initialised. The AES/CBC/PKCS7 transformation must
            // stay in step with the key FingerprintAndroid creates.
            return module.provideCipher();
        }
    }

    public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
        private final FingerprintModule module;

        public ProvideSharedPreferencesProvidesAdapter(FingerprintModule module) {
            super("android.content.SharedPreferences", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideSharedPreferences");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public SharedPreferences get() {
            // Returns the default shared preferences of the context given to the module.
            return module.provideSharedPreferences();
        }
    }

    /**
     * The only provider with a dependency: the builder binding is requested while linking and
     * resolves to FingerprintUiHelper$FingerprintUiHelperBuilder$$InjectAdapter.
     */
    public static final class ProvideFingerprintDialogProvidesAdapter extends ProvidesBinding<FingerprintDialog> implements Provider<FingerprintDialog> {
        private final FingerprintModule module;
        private Binding<FingerprintUiHelper.FingerprintUiHelperBuilder> builder;

        public ProvideFingerprintDialogProvidesAdapter(FingerprintModule module) {
            super("com.telsarix.v3mobilesecurity.fingerprint.FingerprintDialog", NOT_SINGLETON, "com.telsarix.v3mobilesecurity.fingerprint.FingerprintModule", "provideFingerprintDialog");
            this.module = module;
            setLibrary(false);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // The key uses '$' for the nested builder class. FingerprintModule.class is passed as
            // the class that needs the binding, and this class loader is the one used to find the
            // builder's own binding.
            builder = (Binding<FingerprintUiHelper.FingerprintUiHelperBuilder>) linker.requestBinding("com.telsarix.v3mobilesecurity.fingerprint.FingerprintUiHelper$FingerprintUiHelperBuilder", FingerprintModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting builder here makes the graph link it as a dependency of the dialog
            // binding.
            getBindings.add(builder);
        }

        @Override
        public FingerprintDialog get() {
            // Each call makes a fresh builder and passes it to provideFingerprintDialog, which
            // puts it on a new FingerprintDialog.
            return module.provideFingerprintDialog(builder.get());
        }
    }
}
