/*
 * Dagger factory for ChunkWriter. With no dependencies, one shared factory from instance() serves
 * all callers, and each get() or newInstance() returns a new writer.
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
public final class ChunkWriterFactory implements Factory<ChunkWriter> {
  @Override
  public ChunkWriter get() {
    return newInstance();
  }

  public static ChunkWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkWriter newInstance() {
    return new ChunkWriter();
  }

  // Holder idiom: INSTANCE is built on the first call to instance(), exactly once, under JVM class
  // initialization.
  private static final class InstanceHolder {
    private static final ChunkWriterFactory INSTANCE = new ChunkWriterFactory();
  }
}
