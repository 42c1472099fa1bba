/*
 * Supplies a Cipher to the component by delegating to LicensingModule.provideCipher. get() and the
 * static provideCipher do the same work, and the static form lets the call be made without a
 * factory instance.
 */
package licensing.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.crypto.Cipher;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CipherFactory implements Factory<Cipher> {
    private final LicensingModule module;

    public CipherFactory(LicensingModule module) {
        this.module = module;
    }

    @Override
    public Cipher get() {
        return provideCipher(module);
    }

    public static CipherFactory create(LicensingModule module) {
        return new CipherFactory(module);
    }

    public static Cipher provideCipher(LicensingModule instance) {
        // A null from the module throws NullPointerException here, so it never reaches consumers.
        return Preconditions.checkNotNullFromProvides(instance.provideCipher());
    }
}
