/*
 * Supplies the module's PBKDF2 SecretKeyFactory. get() and the static provideKeyFactory both call
 * LicensingModule.provideKeyFactory and turn a null result into a NullPointerException.
 */
package licensing.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.crypto.SecretKeyFactory;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SecretKeyFactoryFactory implements Factory<SecretKeyFactory> {
    private final LicensingModule module;

    public SecretKeyFactoryFactory(LicensingModule module) {
        this.module = module;
    }

    @Override
    public SecretKeyFactory get() {
        return provideKeyFactory(module);
    }

    public static SecretKeyFactoryFactory create(LicensingModule module) {
        return new SecretKeyFactoryFactory(module);
    }

    public static SecretKeyFactory provideKeyFactory(LicensingModule instance) {
        // If the algorithm is unavailable, the module throws RuntimeException before this check
        // runs, and the exception reaches whoever asked for the key factory.
        return Preconditions.checkNotNullFromProvides(instance.provideKeyFactory());
    }
}
