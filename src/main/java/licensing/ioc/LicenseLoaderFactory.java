/*
 * Creates LicenseLoader instances from five providers. get() pulls one value from each, in
 * constructor order, and passes them to newInstance, which calls the constructor directly. The
 * factory itself caches nothing. In DaggerLicensingComponent it is wrapped in DoubleCheck, so the
 * loader is built once, while its inputs come from their own cached or instance providers.
 */
package licensing.ioc;

import app.license.store.LicenseFileParser;
import app.license.store.LicenseSelector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import hsw.env.EnvReader;
import hsw.license.LicenseFormatter;

import java.io.File;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.hivemq.swarm.licensing.ioc.annotations.Licensing")
@DaggerGenerated
public final class LicenseLoaderFactory implements Factory<LicenseLoader> {
    private final Provider<LicenseSelector> decoderProvider;

    private final Provider<LicenseFileParser> parserProvider;

    private final Provider<LicenseFormatter> formatterProvider;

    /**
     * Supplies the directory passed to withLicenseDirectory; the component backs it with
     * InstanceFactory.
     */
    private final Provider<File> licenseDirProvider;

    private final Provider<EnvReader> settingsProvider;
    public LicenseLoaderFactory(Provider<LicenseSelector> decoderProvider,
      Provider<LicenseFileParser> parserProvider, Provider<LicenseFormatter> formatterProvider,
      Provider<File> licenseDirProvider, Provider<EnvReader> settingsProvider) {
        this.decoderProvider = decoderProvider;
        this.parserProvider = parserProvider;
        this.formatterProvider = formatterProvider;
        this.licenseDirProvider = licenseDirProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public LicenseLoader get() {
        // Every call resolves all five dependencies at once, so a failure while building any one
        // of them surfaces here.
        return newInstance(decoderProvider.get(), parserProvider.get(), formatterProvider.get(), licenseDirProvider.get(), settingsProvider.get());
    }

    public static LicenseLoaderFactory create(Provider<LicenseSelector> decoderProvider,
      Provider<LicenseFileParser> parserProvider,
      Provider<LicenseFormatter> formatterProvider, Provider<File> licenseDirProvider,
      Provider<EnvReader> settingsProvider) {
        return new LicenseLoaderFactory(decoderProvider, parserProvider, formatterProvider, licenseDirProvider, settingsProvider);
    }

    /**
     * Takes ready objects rather than providers, so a loader can be built without a component.
     */
    public static LicenseLoader newInstance(LicenseSelector decoder,
        LicenseFileParser parserService, LicenseFormatter formatter, File licenseDir,
        EnvReader envReader) {
        return new LicenseLoader(decoder, parserService, formatter, licenseDir, envReader);
    }
}
