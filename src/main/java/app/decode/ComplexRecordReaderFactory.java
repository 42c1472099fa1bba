package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;

/**
 * Dagger factory for ComplexRecordReader. It keeps a Provider instead of a Names instance, so
 * Names is resolved on every get(), and scoping decides whether that instance is shared.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ComplexRecordReaderFactory implements Factory<ComplexRecordReader> {
  private final Provider<Names> settingsProvider;

  public ComplexRecordReaderFactory(Provider<Names> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ComplexRecordReader get() {
    return newInstance(settingsProvider.get());
  }

  public static ComplexRecordReaderFactory create(Provider<Names> settingsProvider) {
    return new ComplexRecordReaderFactory(settingsProvider);
  }

  public static ComplexRecordReader newInstance(Names settings) {
    return new ComplexRecordReader(settings);
  }
}
