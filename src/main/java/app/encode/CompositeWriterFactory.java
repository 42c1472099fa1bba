/*
 * Dagger factory that assembles a CompositeWriter from seven writers: chunk, chunk accepted, chunk
 * rejected, chunk start, chunk finished, scenario data and scenario received. It keeps one
 * Provider per writer and resolves all seven on each get(), so each Provider decides whether its
 * writer is shared between composites. create() and the constructor only capture the Providers,
 * and nothing is resolved before get() is called.
 */
package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompositeWriterFactory implements Factory<CompositeWriter> {
  // Each field holds a Provider, not a writer, so no writer is built until get() runs.
  private final Provider<ChunkWriter> chunkWriterProvider;

  private final Provider<ChunkAcceptedWriter> chunkAcceptedWriterProvider;

  private final Provider<ChunkRejectedWriter> chunkRejectedWriterProvider;

  private final Provider<ChunkStartWriter> chunkStartWriterProvider;

  private final Provider<ChunkFinishedWriter> chunkFinishedWriterProvider;

  private final Provider<ScenarioDataWriter> scenarioDataWriterProvider;

  private final Provider<ScenarioReceivedWriter> scenarioReceivedWriterProvider;

  // Arguments are stored by position, and create passes them in this same order.
  public CompositeWriterFactory(Provider<ChunkWriter> chunkWriterProvider,
      Provider<ChunkAcceptedWriter> chunkAcceptedWriterProvider, Provider<ChunkRejectedWriter> chunkRejectedWriterProvider,
      Provider<ChunkStartWriter> chunkStartWriterProvider,
      Provider<ChunkFinishedWriter> chunkFinishedWriterProvider, Provider<ScenarioDataWriter> scenarioDataWriterProvider,
      Provider<ScenarioReceivedWriter> scenarioReceivedWriterProvider) {
    this.chunkWriterProvider = chunkWriterProvider;
    this.chunkAcceptedWriterProvider = chunkAcceptedWriterProvider;
    this.chunkRejectedWriterProvider = chunkRejectedWriterProvider;
    this.chunkStartWriterProvider = chunkStartWriterProvider;
    this.chunkFinishedWriterProvider = chunkFinishedWriterProvider;
    this.scenarioDataWriterProvider = scenarioDataWriterProvider;
    this.scenarioReceivedWriterProvider = scenarioReceivedWriterProvider;
  }

  @Override
  public CompositeWriter get() {
    // The seven Providers are called from left to right in this order, and their results go into
    // newInstance by position, so swapping two arguments of the same type would go unnoticed.
    return newInstance(chunkWriterProvider.get(), chunkAcceptedWriterProvider.get(), chunkRejectedWriterProvider.get(), chunkStartWriterProvider.get(), chunkFinishedWriterProvider.get(), scenarioDataWriterProvider.get(), scenarioReceivedWriterProvider.get());
  }

  public static CompositeWriterFactory create(Provider<ChunkWriter> chunkWriterProvider,
      Provider<ChunkAcceptedWriter> chunkAcceptedWriterProvider, Provider<ChunkRejectedWriter> chunkRejectedWriterProvider,
      Provider<ChunkStartWriter> chunkStartWriterProvider,
      Provider<ChunkFinishedWriter> chunkFinishedWriterProvider, Provider<ScenarioDataWriter> scenarioDataWriterProvider,
      Provider<ScenarioReceivedWriter> scenarioReceivedWriterProvider) {
    return new CompositeWriterFactory(chunkWriterProvider, chunkAcceptedWriterProvider, chunkRejectedWriterProvider, chunkStartWriterProvider, chunkFinishedWriterProvider, scenarioDataWriterProvider, scenarioReceivedWriterProvider);
  }

  // Parameters follow the CompositeWriter constructor order. Callers that already hold the writers
  // can build a composite here without any Providers.
  public static CompositeWriter newInstance(ChunkWriter chunkWriter, ChunkAcceptedWriter chunkAcceptedWriter,
      ChunkRejectedWriter chunkRejectedWriter, ChunkStartWriter chunkStartWriter, ChunkFinishedWriter chunkFinishedWriter,
      ScenarioDataWriter scenarioDataWriter, ScenarioReceivedWriter scenarioReceivedWriter) {
    return new CompositeWriter(chunkWriter, chunkAcceptedWriter, chunkRejectedWriter, chunkStartWriter, chunkFinishedWriter, scenarioDataWriter, scenarioReceivedWriter);
  }
}
