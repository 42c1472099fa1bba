package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for ChunkAcceptedWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChunkAcceptedWriterFactory implements Factory<ChunkAcceptedWriter> {
  @Override
  public ChunkAcceptedWriter get() {
    return newInstance();
  }

  public static ChunkAcceptedWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkAcceptedWriter newInstance() {
    return new ChunkAcceptedWriter();
  }

  private static final class InstanceHolder {
    private static final ChunkAcceptedWriterFactory INSTANCE = new ChunkAcceptedWriterFactory();
  }
}
