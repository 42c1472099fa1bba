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
public final class ChainDecoderFactory implements Factory<ChainDecoder> {
  private final Provider<Names> namesProvider;

  public ChainDecoderFactory(Provider<Names> namesProvider) {
    this.namesProvider = namesProvider;
  }

  @Override
  public ChainDecoder get() {
    return createDecoder();
  }

  public ChainDecoder createDecoder() {
    // Names is looked up when the decoder is built, not when the factory is.
    return newDecoder(namesProvider.get());
  }

  public static ChainDecoderFactory create(Provider<Names> namesProvider) {
    return new ChainDecoderFactory(namesProvider);
  }

  public static ChainDecoder newDecoder(Names names) {
    return new ChainDecoder(names);
  }
}
