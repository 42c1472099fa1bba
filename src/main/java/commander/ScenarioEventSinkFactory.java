/*
 * Supplies ScenarioEventSink instances with no dependencies. get() and newInstance build a new
 * sink on each call, while create always returns one shared factory.
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioEventSinkFactory implements Factory<ScenarioEventSink> {
  @Override
  public ScenarioEventSink get() {
    return newInstance();
  }

  public static ScenarioEventSinkFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScenarioEventSink newInstance() {
    return new ScenarioEventSink();
  }

  /**
   * Holder idiom. INSTANCE is created when create() first touches this class, and JVM class
   * initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    static final ScenarioEventSinkFactory INSTANCE = new ScenarioEventSinkFactory();
  }
}
