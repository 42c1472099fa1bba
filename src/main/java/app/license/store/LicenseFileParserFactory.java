/*
 * Dagger factory that builds LicenseFileParser instances from two providers, one for the
 * signed-file reader and one for the app settings. The constructor and create only store the
 * providers, so neither dependency is fetched until get() runs. get() delegates to createLoader,
 * which hands both dependencies to newInstance.
 */
package app.license.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import signing.verify.SignedFileReader;
import hsw.settings.AppSettings;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LicenseFileParserFactory implements Factory<LicenseFileParser> {
  private final Provider<SignedFileReader> readerProvider;

  private final Provider<AppSettings> settingsProvider;

  public LicenseFileParserFactory(Provider<SignedFileReader> readerProvider,
      Provider<AppSettings> settingsProvider) {
    this.readerProvider = readerProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Every call creates a new LicenseFileParser from fresh get() results of both providers. The
   * singleton scope is kept only by whoever caches the result.
   */
  public LicenseFileParser createLoader() {
    return newInstance(
        readerProvider.get() ,settingsProvider.get() 
	) ;
  }

  public static LicenseFileParserFactory create(Provider<SignedFileReader> readerProvider,
      Provider<AppSettings> settingsProvider) {
    return new LicenseFileParserFactory(readerProvider, settingsProvider);
  }

  /**
   * Calls the package-private parser constructor, which this factory can reach because it sits in
   * the same package.
   */
  public static LicenseFileParser newInstance(SignedFileReader reader, AppSettings settings) {
    return new LicenseFileParser(reader, settings);
  }

  @Override
  public LicenseFileParser get() {
 		return createLoader();
	}
}
