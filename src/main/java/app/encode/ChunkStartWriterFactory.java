/*
 * Dagger factory for ChunkStartWriter. It has no dependencies, so instance() hands out one shared
 * factory, and each get() or newInstance() builds a new writer.
 */
package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChunkStartWriterFactory implements Factory<ChunkStartWriter> {
  @Override
  public ChunkStartWriter get() {
    return newInstance();
  }

  public static ChunkStartWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkStartWriter newInstance() {
    return new ChunkStartWriter();
  }

  // The holder class is initialized on the first call to instance(), so the shared factory is
  // created lazily and exactly once under the JVM's class-initialization locking.
  private static final class InstanceHolder {
    private static final ChunkStartWriterFactory INSTANCE = new ChunkStartWriterFactory();
  }
}
