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
public final class StepDecoderFactory implements Factory<StepDecoder> {
  private final Provider<Names> namesProvider;

  public StepDecoderFactory(Provider<Names> namesProvider) {
    this.namesProvider = namesProvider;
  }

  @Override
  public StepDecoder get() {
    return createDecoder();
  }

  public StepDecoder createDecoder() {
    // Names is looked up when the decoder is built, not when the factory is.
    return newDecoder(namesProvider.get());
  }

  public static StepDecoderFactory create(Provider<Names> namesProvider) {
    return new StepDecoderFactory(namesProvider);
  }

  public static StepDecoder newDecoder(Names names) {
    return new StepDecoder(names);
  }
}
