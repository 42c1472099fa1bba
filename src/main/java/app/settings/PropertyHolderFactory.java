package app.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for PropertyHolder. It stores a Provider of Names and resolves it on each get(),
 * so the holder receives whatever instance the Names scope supplies.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PropertyHolderFactory implements Factory<PropertyHolder> {
  private final Provider<Names> settingsProvider;

  public PropertyHolderFactory(Provider<Names> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PropertyHolder get() {
    return newInstance(settingsProvider.get());
  }

  public static PropertyHolderFactory create(Provider<Names> settingsProvider) {
    return new PropertyHolderFactory(settingsProvider);
  }

  public static PropertyHolder newInstance(Names settings) {
    return new PropertyHolder(settings);
  }
}
