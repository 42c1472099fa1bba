/*
 * Dagger factory for ScenarioDistributor. It keeps providers for the event bus, the channel
 * registry and the scenario, and calls them only when get() runs, so each get() builds a new
 * distributor from whatever the providers return then. The static create and newInstance let
 * callers build either the factory or a distributor directly.
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.scenario.ScenarioIndex;

/**
 * These annotations are metadata for Dagger only. The factory itself caches nothing.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioDistributorFactory implements Factory<ScenarioDistributor> {
  private final Provider<ScenarioEventSink> eventBusProvider;

  private final Provider<ChannelRegistry> channelRegistryProvider;

  private final Provider<ScenarioIndex> scenarioProvider;

  public ScenarioDistributorFactory(Provider<ScenarioEventSink> eventBusProvider,
      Provider<ChannelRegistry> channelRegistryProvider, Provider<ScenarioIndex> scenarioProvider) {
    this.eventBusProvider = eventBusProvider;
    this.channelRegistryProvider = channelRegistryProvider;
    this.scenarioProvider = scenarioProvider;
  }

  @Override
  public ScenarioDistributor get() {
    // The providers are called in constructor-parameter order, each once per get().
    return newInstance(eventBusProvider.get(), channelRegistryProvider.get(), scenarioProvider.get());
  }

  public static ScenarioDistributorFactory create(Provider<ScenarioEventSink> eventBusProvider,
      Provider<ChannelRegistry> channelRegistryProvider, Provider<ScenarioIndex> scenarioProvider) {
    return new ScenarioDistributorFactory(eventBusProvider, channelRegistryProvider, scenarioProvider);
  }

  /**
   * The parameters are typed exactly as the constructor's, so a wrong argument fails at compile
   * time.
   */
  public static ScenarioDistributor newInstance(ScenarioEventSink eventBus,
      ChannelRegistry channelRegistry, ScenarioIndex scenario) {
    return new ScenarioDistributor(eventBus, channelRegistry, scenario);
  }
}
