package licensing.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import signing.verify.SignatureVerifier;

/**
 * Exposes the module's signature verifier. Each get() creates a new DefaultSignatureVerifier, so the
 * component relies on DoubleCheck to share one instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LicenseServiceFactory implements Factory<SignatureVerifier> {
    private final LicensingModule module;

    public LicenseServiceFactory(LicensingModule module) {
        this.module = module;
    }

    @Override
    public SignatureVerifier get() {
        return provideLicenseService(module);
    }

    public static LicenseServiceFactory create(LicensingModule module) {
        return new LicenseServiceFactory(module);
    }

    /**
     * A null result from the module fails immediately instead of being injected.
     */
    public static SignatureVerifier provideLicenseService(LicensingModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLicenseService());
    }
}
