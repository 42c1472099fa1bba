/*
 * Builds a ChannelRegistry from the scenario event sink and the commander configuration. Both come
 * from providers that are resolved on each get().
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.commander2.CommanderConfig;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChannelRegistryFactory implements Factory<ChannelRegistry> {
  private final Provider<ScenarioEventSink> eventBusProvider;

  private final Provider<CommanderConfig> configProvider;

  public ChannelRegistryFactory(Provider<ScenarioEventSink> eventBusProvider,
      Provider<CommanderConfig> configProvider) {
    this.eventBusProvider = eventBusProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ChannelRegistry get() {
    return newInstance(eventBusProvider.get(), configProvider.get());
  }

  public static ChannelRegistryFactory create(Provider<ScenarioEventSink> eventBusProvider,
      Provider<CommanderConfig> configProvider) {
    return new ChannelRegistryFactory(eventBusProvider, configProvider);
  }

  /**
   * Calls the constructor directly and resolves nothing, so callers supply both dependencies
   * already built.
   */
  public static ChannelRegistry newInstance(ScenarioEventSink eventBus, CommanderConfig config) {
    return new ChannelRegistry(eventBus, config);
  }
}
