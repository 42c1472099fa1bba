package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;

/**
 * Dagger factory for ListRecordReader. It holds a Provider of Names, so the dependency is looked
 * up on each get(), not once when the factory is created.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ListRecordReaderFactory implements Factory<ListRecordReader> {
  private final Provider<Names> settingsProvider;

  public ListRecordReaderFactory(Provider<Names> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ListRecordReader get() {
    return newInstance(settingsProvider.get());
  }

  public static ListRecordReaderFactory create(Provider<Names> settingsProvider) {
    return new ListRecordReaderFactory(settingsProvider);
  }

  public static ListRecordReader newInstance(Names settings) {
    return new ListRecordReader(settings);
  }
}
