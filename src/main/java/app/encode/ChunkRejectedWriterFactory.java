package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for ChunkRejectedWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChunkRejectedWriterFactory implements Factory<ChunkRejectedWriter> {
  @Override
  public ChunkRejectedWriter get() {
    return newInstance();
  }

  public static ChunkRejectedWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkRejectedWriter newInstance() {
    return new ChunkRejectedWriter();
  }

  private static final class InstanceHolder {
    private static final ChunkRejectedWriterFactory INSTANCE = new ChunkRejectedWriterFactory();
  }
}
