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
public final class PublishDecoderFactory implements Factory<PublishDecoder> {
  private final Provider<Names> namesProvider;

  public PublishDecoderFactory(Provider<Names> namesProvider) {
    this.namesProvider = namesProvider;
  }

  @Override
  public PublishDecoder get() {
    return createDecoder();
  }

  public PublishDecoder createDecoder() {
    // Names is looked up when the decoder is built, not when the factory is.
    return newDecoder(namesProvider.get());
  }

  public static PublishDecoderFactory create(Provider<Names> namesProvider) {
    return new PublishDecoderFactory(namesProvider);
  }

  public static PublishDecoder newDecoder(Names names) {
    return new PublishDecoder(names);
  }
}
