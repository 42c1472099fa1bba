package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for ChunkFinishedWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChunkFinishedWriterFactory implements Factory<ChunkFinishedWriter> {
  @Override
  public ChunkFinishedWriter get() {
    return newInstance();
  }

  public static ChunkFinishedWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkFinishedWriter newInstance() {
    return new ChunkFinishedWriter();
  }

  private static final class InstanceHolder {
    private static final ChunkFinishedWriterFactory INSTANCE = new ChunkFinishedWriterFactory();
  }
}
