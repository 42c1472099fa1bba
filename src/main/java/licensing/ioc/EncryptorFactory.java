/*
 * Supplies the PayloadDecryptor by handing the module the key-factory and cipher providers
 * themselves rather than their values, so the decryptor decides when to fetch each one. get()
 * delegates to the static provideEncryptor, which passes both providers through to
 * LicensingModule.provideEncryptor and null-checks the result.
 */
package licensing.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

import signing.verify.PayloadDecryptor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class EncryptorFactory implements Factory<PayloadDecryptor> {
    private final LicensingModule module;

    /**
     * Obtained from the component, where these are DoubleCheck-wrapped, so repeated get() calls on
     * them return one shared instance.
     */
    private final Provider<SecretKeyFactory> keyFactoryProvider;

    private final Provider<Cipher> cipherProvider;

    public EncryptorFactory(LicensingModule module, Provider<SecretKeyFactory> keyFactoryProvider,
                            Provider<Cipher> cipherProvider) {
        this.module = module;
        this.keyFactoryProvider = keyFactoryProvider;
        this.cipherProvider = cipherProvider;
    }

    @Override
    public PayloadDecryptor get() {
        return provideEncryptor(module, keyFactoryProvider, cipherProvider);
    }

    public static EncryptorFactory create(LicensingModule module,
            Provider<SecretKeyFactory> keyFactoryProvider, Provider<Cipher> cipherProvider) {
        return new EncryptorFactory(module, keyFactoryProvider, cipherProvider);
    }

    public static PayloadDecryptor provideEncryptor(LicensingModule instance,
            javax.inject.Provider<SecretKeyFactory> keyFactoryProvider, javax.inject.Provider<Cipher> cipherProvider) {
        // A null decryptor from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideEncryptor(keyFactoryProvider, cipherProvider));
    }
}
