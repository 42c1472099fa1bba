package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.codec.factory.EncodingContext;

/**
 * Dagger factory for ChunkEncoder. It keeps a Provider of EncodingContext, so the context is
 * resolved on every get() call, not fixed when the factory is created.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChunkEncoderFactory implements Factory<ChunkEncoder> {
  private final Provider<EncodingContext> contextProvider;

  public ChunkEncoderFactory(Provider<EncodingContext> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChunkEncoder get() {
    return newInstance(contextProvider.get());
  }

  public static ChunkEncoderFactory create(Provider<EncodingContext> contextProvider) {
    return new ChunkEncoderFactory(contextProvider);
  }

  public static ChunkEncoder newInstance(EncodingContext context) {
    return new ChunkEncoder(context);
  }
}
