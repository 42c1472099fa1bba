/*
 * Builds the licensing object graph. A builder collects the license directory and the environment
 * reader, and build() creates the component with a new LicensingModule. initialize() wires one
 * provider per dependency, each feeding the next: the signed-file reader needs the decryptor and
 * the verifier, the parser needs that reader and the settings, and the loader needs the parser
 * plus the selector, formatter, directory and reader. Every computed provider is wrapped in
 * DoubleCheck, so each object is created once, on first demand, and then shared by everything
 * downstream.
 */
package licensing.ioc;

import app.license.store.LicenseFileParser;
import app.license.store.LicenseFileParserFactory;
import app.license.store.LicenseSelector;
import app.license.store.LicenseSelectorFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hsw.env.EnvReader;
import hsw.settings.AppSettings;
import hsw.settings.AppSettingsFactory;
import hsw.license.LicenseFormatter;
import hsw.license.LicenseFormatterFactory;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;

import signing.verify.PayloadDecryptor;
import signing.verify.SignedFileReader;
import signing.verify.SignedFileReaderFactory;
import signing.verify.SignatureVerifier;

@DaggerGenerated
public final class DaggerLicensingComponent {
    private DaggerLicensingComponent() {}

    /** Returns a new builder for {@link LicensingComponent}. */
    public static LicensingComponent.Builder builder() {
        return new LicensingComponentBuilder();
    }

    /**
     * Holds the two bound instances until build(). Calling a setter again replaces the earlier
     * value.
     */
    private static final class LicensingComponentBuilder implements LicensingComponent.Builder {
        private File file;
        private EnvReader settings;

        public LicensingComponentBuilder setFile(File file) {
            // Rejects null at once with NullPointerException, so a bad argument fails at the call
            // site rather than in build().
            this.file = Preconditions.checkNotNull(file);
            return this;
        }

        public LicensingComponentBuilder setSettings(EnvReader settings) {
            this.settings = Preconditions.checkNotNull(settings);
            return this;
        }
        @Override
        public LicensingComponent build() {
            // Throws IllegalStateException naming the missing type if withLicenseDirectory or
            // withEnvReader was never called.
            Preconditions.checkBuilderRequirement(file, File.class);
            Preconditions.checkBuilderRequirement(settings, EnvReader.class);
            // Each build() makes a fresh LicensingModule and therefore its own singletons, so two
            // components never share a Cipher or key factory.
            return new LicensingComponentImpl(new LicensingModule(), file, settings);
        }
        @Override
        public LicensingComponent.Builder withEnvReader(EnvReader input) {
            setSettings(input);
            return this;
        }
        @Override
        public LicensingComponent.Builder withLicenseDirectory(File input) {
            setFile(input);
            return this;
        }
    }

    private static final class LicensingComponentImpl implements LicensingComponent {
        private final LicensingComponentImpl licensingComponentImpl = this;
        Provider<LicenseSelector> decoderProvider;
        Provider<SecretKeyFactory> keyFactoryProvider;
        Provider<Cipher> cipherProvider;
        Provider<PayloadDecryptor> encryptorProvider;
        Provider<SignatureVerifier> licenseServiceProvider;
        Provider<SignedFileReader> validatorProvider;
        Provider<AppSettings> serializerProvider;
        Provider<LicenseFileParser> parserProvider;
        Provider<LicenseFormatter> formatterProvider;
        Provider<File> fileProvider;
        Provider<EnvReader> settingsProvider;
        Provider<LicenseLoader> loaderProvider;
        LicensingComponentImpl(LicensingModule licensingModuleParam, File fileParam, EnvReader settingsParam) {
            initialize(licensingModuleParam, fileParam, settingsParam);
        }

        private void initialize(final LicensingModule licensingModuleParam, final File fileParam, final EnvReader settingsParam) {
            this.decoderProvider = DoubleCheck.provider(LicenseSelectorFactory.getInstance());
            this.keyFactoryProvider = DoubleCheck.provider(SecretKeyFactoryFactory.create(licensingModuleParam));
            this.cipherProvider = DoubleCheck.provider(CipherFactory.create(licensingModuleParam));
            // EncryptorFactory captures the provider references, not their values, so
            // keyFactoryProvider and cipherProvider must be assigned above this line; a null field
            // would be passed along. validatorProvider likewise needs this line and the next to
            // run first.
            this.encryptorProvider = DoubleCheck.provider(EncryptorFactory.create(licensingModuleParam, this.keyFactoryProvider, this.cipherProvider));
            this.licenseServiceProvider = DoubleCheck.provider(LicenseServiceFactory.create(licensingModuleParam));
            this.validatorProvider = DoubleCheck.provider(SignedFileReaderFactory.create(encryptorProvider, licenseServiceProvider));
            this.serializerProvider = DoubleCheck.provider(AppSettingsFactory.getInstance());
            this.parserProvider = DoubleCheck.provider(LicenseFileParserFactory.create(validatorProvider, serializerProvider));
            this.formatterProvider = DoubleCheck.provider(LicenseFormatterFactory.getInstance());
            // The directory and reader are already fixed instances, so InstanceFactory returns the
            // same object each time and needs no DoubleCheck.
            this.fileProvider = InstanceFactory.create(fileParam);
            this.settingsProvider = InstanceFactory.create(settingsParam);
            // The loader comes last because it depends on five providers above. Nothing is
            // constructed until getLicenseLoader() is first called.
            this.loaderProvider = DoubleCheck.provider(LicenseLoaderFactory.create(decoderProvider, parserProvider, formatterProvider, fileProvider, settingsProvider));
        }

        @Override
        public LicenseLoader getLicenseLoader() {
            // The first call runs the chain from LicenseLoaderFactory down into the module. Later
            // calls return the cached loader, so all callers share one LicenseLoader per
            // component.
            return loaderProvider.get();
        }
    }
}
