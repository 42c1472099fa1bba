package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;

/**
 * get() resolves the names provider and builds a new decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DisconnectDecoderFactory implements Factory<DisconnectDecoder> {
  private final Provider<Names> namesProvider;

  public DisconnectDecoderFactory(Provider<Names> namesProvider) {
    this.namesProvider = namesProvider;
  }

  @Override
  public DisconnectDecoder get() {
    return createDecoder();
  }

  public DisconnectDecoder createDecoder() {
    // Names is looked up when the decoder is built, not when the factory is.
    return newDecoder(namesProvider.get());
  }

  public static DisconnectDecoderFactory create(Provider<Names> namesProvider) {
    return new DisconnectDecoderFactory(namesProvider);
  }

  public static DisconnectDecoder newDecoder(Names names) {
    return new DisconnectDecoder(names);
  }
}
