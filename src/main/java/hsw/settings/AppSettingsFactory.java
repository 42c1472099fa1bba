/*
 * Dagger factory for AppSettings. get and newInstance build a fresh instance on each call, and
 * getInstance returns the single factory that the holder class creates on first access.
 */
package hsw.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppSettingsFactory implements Factory<AppSettings> {
  @Override
  public AppSettings get() {
    return newInstance();
  }

  public static AppSettingsFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static AppSettings newInstance() {
    return new AppSettings();
  }

  private static final class InstanceHolder {
    private static final AppSettingsFactory INSTANCE = new AppSettingsFactory();
  }
}
