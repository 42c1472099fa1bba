package app.license.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import signing.verify.SignedFileReader;
import hsw.n.AppSettings;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LicenseLoaderFactory implements Factory<LicenseLoader> {
  /**
   * Providers are resolved on each createLoader call, not when the factory is built.
   */
  private final Provider<SignedFileReader> readerProvider;

  private final Provider<AppSettings> settingsProvider;

  public LicenseLoaderFactory(Provider<SignedFileReader> readerProvider,
      Provider<AppSettings> settingsProvider) {
    this.readerProvider = readerProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Every call creates a new LicenseLoader from fresh get() results of both providers. The
   * singleton scope is kept only by whoever caches the result.
   */
  public LicenseLoader createLoader() {
    return newInstance(
        readerProvider.get() ,settingsProvider.get() 
	) ;
  }

  /**
   * Same as the constructor, offered as a static entry point.
   */
  public static LicenseLoaderFactory create(Provider<SignedFileReader> readerProvider,
      Provider<AppSettings> settingsProvider) {
    return new LicenseLoaderFactory(readerProvider, settingsProvider);
  }

  public static LicenseLoader newInstance(SignedFileReader reader, AppSettings settings) {
    return new LicenseLoader(reader, settings);
  }

  @Override
  public LicenseLoader get() {
 		return createLoader();
	}
}
