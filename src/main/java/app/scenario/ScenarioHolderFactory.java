/*
 * Dagger factory for ScenarioHolder: create() returns one shared factory instance, and both get()
 * and newInstance() build a new ScenarioHolder on every call.
 */
package app.scenario;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioHolderFactory implements Factory<ScenarioHolder> {
  @Override
  public ScenarioHolder get() {
    return newInstance();
  }

  public static ScenarioHolderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScenarioHolder newInstance() {
    return new ScenarioHolder();
  }

  private static final class InstanceHolder {
    /**
     * Created by JVM class initialization on the first create() call, exactly once.
     */
    static final ScenarioHolderFactory INSTANCE = new ScenarioHolderFactory();
  }
}
