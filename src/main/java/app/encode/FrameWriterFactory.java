package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for FrameWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FrameWriterFactory implements Factory<FrameWriter> {
  @Override
  public FrameWriter get() {
    return newInstance();
  }

  public static FrameWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static FrameWriter newInstance() {
    return new FrameWriter();
  }

  private static final class InstanceHolder {
    private static final FrameWriterFactory INSTANCE = new FrameWriterFactory();
  }
}
