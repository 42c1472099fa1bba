package app.encode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for ScenarioReceivedWriter. It has no dependencies, so one lazily created shared factory
 * serves every caller, and each get() returns a new writer.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScenarioReceivedWriterFactory implements Factory<ScenarioReceivedWriter> {
  @Override
  public ScenarioReceivedWriter get() {
    return newInstance();
  }

  public static ScenarioReceivedWriterFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ScenarioReceivedWriter newInstance() {
    return new ScenarioReceivedWriter();
  }

  private static final class InstanceHolder {
    private static final ScenarioReceivedWriterFactory INSTANCE = new ScenarioReceivedWriterFactory();
  }
}
