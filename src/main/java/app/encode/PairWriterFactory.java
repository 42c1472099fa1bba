package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for PairWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PairWriterFactory implements Factory<PairWriter> {
  @Override
  public PairWriter get() {
    return newInstance();
  }

  public static PairWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static PairWriter newInstance() {
    return new PairWriter();
  }

  private static final class InstanceHolder {
    private static final PairWriterFactory INSTANCE = new PairWriterFactory();
  }
}
