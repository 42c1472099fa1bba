/*
 * Supplies ScenarioReceiver instances to Dagger, resolving the ScenarioHolder provider on each
 * get() and passing the result to the constructor. create builds the factory from a provider, and
 * newInstance builds a receiver from a holder directly.
 */
package hsw.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.scenario.ScenarioHolder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScenarioReceiverFactory implements Factory<ScenarioReceiver> {
  private final Provider<ScenarioHolder> scenarioHolderProvider;

  public ScenarioReceiverFactory(Provider<ScenarioHolder> scenarioHolderProvider) {
    this.scenarioHolderProvider = scenarioHolderProvider;
  }

  @Override
  public ScenarioReceiver get() {
    // The holder is resolved at call time, so the receiver stores scenarios into whichever
    // ScenarioHolder the provider returns at that moment.
    return newInstance(scenarioHolderProvider.get());
  }

  public static ScenarioReceiverFactory create(Provider<ScenarioHolder> scenarioHolderProvider) {
    return new ScenarioReceiverFactory(scenarioHolderProvider);
  }

  public static ScenarioReceiver newInstance(ScenarioHolder scenarioHolder) {
    return new ScenarioReceiver(scenarioHolder);
  }
}
