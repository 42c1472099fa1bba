/*
 * Dagger factory for the formatter. get and newInstance both call the no-argument constructor
 * directly, while getInstance returns one shared factory that the holder class creates on first
 * access.
 */
package hsw.license;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LicenseFormatterFactory implements Factory<LicenseFormatter> {
  @Override
  public LicenseFormatter get() {
    return newInstance();
  }

  public static LicenseFormatterFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static LicenseFormatter newInstance() {
    return new LicenseFormatter();
  }

  private static final class InstanceHolder {
    private static final LicenseFormatterFactory INSTANCE = new LicenseFormatterFactory();
  }
}
