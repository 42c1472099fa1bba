package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for HeaderWriter. It has no dependencies, so one lazily created shared factory
 * serves all callers, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeaderWriterFactory implements Factory<HeaderWriter> {
  @Override
  public HeaderWriter get() {
    return newInstance();
  }

  public static HeaderWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static HeaderWriter newInstance() {
    return new HeaderWriter();
  }

  private static final class InstanceHolder {
    private static final HeaderWriterFactory INSTANCE = new HeaderWriterFactory();
  }
}
