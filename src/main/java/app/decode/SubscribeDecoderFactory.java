package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;

/**
 * Dagger factory for SubscribeDecoder. It keeps a Provider instead of a Names instance, so
 * Names is resolved on every get(), and scoping decides whether that instance is shared.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubscribeDecoderFactory implements Factory<SubscribeDecoder> {
  private final Provider<Names> settingsProvider;

  public SubscribeDecoderFactory(Provider<Names> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SubscribeDecoder get() {
    return newInstance(settingsProvider.get());
  }

  public static SubscribeDecoderFactory create(Provider<Names> settingsProvider) {
    return new SubscribeDecoderFactory(settingsProvider);
  }

  public static SubscribeDecoder newInstance(Names settings) {
    return new SubscribeDecoder(settings);
  }
}
