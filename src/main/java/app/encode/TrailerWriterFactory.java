package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for TrailerWriter. It has no dependencies, so one lazily created shared factory
 * serves every caller, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TrailerWriterFactory implements Factory<TrailerWriter> {
  @Override
  public TrailerWriter get() {
    return newInstance();
  }

  public static TrailerWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static TrailerWriter newInstance() {
    return new TrailerWriter();
  }

  private static final class InstanceHolder {
    private static final TrailerWriterFactory INSTANCE = new TrailerWriterFactory();
  }
}
