package app.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for WillDecoder. It stores a Provider of Names and resolves it on each get(),
 * so the holder receives whatever instance the Names scope supplies.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WillDecoderFactory implements Factory<WillDecoder> {
  private final Provider<Names> namesProvider;

  public WillDecoderFactory(Provider<Names> namesProvider) {
    this.namesProvider = namesProvider;
  }

  @Override
  public WillDecoder get() {
    return newInstance(namesProvider.get());
  }

  public static WillDecoderFactory create(Provider<Names> namesProvider) {
    return new WillDecoderFactory(namesProvider);
  }

  public static WillDecoder newInstance(Names names) {
    return new WillDecoder(names);
  }
}
