package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;

/**
 * Dagger factory for UnsubscribeDecoder. It holds a Provider of Names, so the dependency is looked
 * up on each get(), not once when the factory is created.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UnsubscribeDecoderFactory implements Factory<UnsubscribeDecoder> {
  private final Provider<Names> settingsProvider;

  public UnsubscribeDecoderFactory(Provider<Names> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public UnsubscribeDecoder get() {
    return newInstance(settingsProvider.get());
  }

  public static UnsubscribeDecoderFactory create(Provider<Names> settingsProvider) {
    return new UnsubscribeDecoderFactory(settingsProvider);
  }

  public static UnsubscribeDecoder newInstance(Names settings) {
    return new UnsubscribeDecoder(settings);
  }
}
