/*
 * Produces PipelineInitializer instances. It holds four providers and passes them through
 * untouched, so the initializer itself fetches the encoder, decoder, chunk manager and distributor
 * for each channel it sets up.
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.encode.CompositeWriter;
import messages.MessageDecoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class PipelineInitializerFactory implements Factory<PipelineInitializer> {
  /**
   * The field names here differ from the constructor parameter names, but the order is the same:
   * encoder, decoder, chunk manager, distributor.
   */
  private final Provider<CompositeWriter> encoderProvider;

  private final Provider<MessageDecoder> decoderProvider;

  private final Provider<ChunkManager> chunkManagerProvider;

  private final Provider<ScenarioDistributor> distributorProvider;

  public PipelineInitializerFactory(Provider<CompositeWriter> encoderProvider,
      Provider<MessageDecoder> decoderProvider, Provider<ChunkManager> chunkManagerProvider,
      Provider<ScenarioDistributor> distributorProvider) {
    this.encoderProvider = encoderProvider;
    this.decoderProvider = decoderProvider;
    this.chunkManagerProvider = chunkManagerProvider;
    this.distributorProvider = distributorProvider;
  }

  @Override
  public PipelineInitializer get() {
    // Nothing is resolved here. The providers themselves are handed on, and their get() runs later
    // inside initChannel.
    return newInstance(encoderProvider, decoderProvider, chunkManagerProvider, distributorProvider);
  }

  public static PipelineInitializerFactory create(Provider<CompositeWriter> encoderProvider,
      Provider<MessageDecoder> decoderProvider, Provider<ChunkManager> chunkManagerProvider,
      Provider<ScenarioDistributor> distributorProvider) {
    return new PipelineInitializerFactory(encoderProvider, decoderProvider, chunkManagerProvider, distributorProvider);
  }

  /**
   * These parameters are javax.inject.Provider, and the dagger.internal.Provider fields are
   * accepted for them.
   */
  public static PipelineInitializer newInstance(
      javax.inject.Provider<CompositeWriter> messageEncoderProvider,
      javax.inject.Provider<MessageDecoder> messageDecoderProvider,
      javax.inject.Provider<ChunkManager> chunkManagerProvider,
      javax.inject.Provider<ScenarioDistributor> distributorProvider) {
    return new PipelineInitializer(messageEncoderProvider, messageDecoderProvider, chunkManagerProvider, distributorProvider);
  }
}
