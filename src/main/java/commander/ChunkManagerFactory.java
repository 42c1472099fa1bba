/*
 * Produces ChunkManager instances for the graph. get() resolves the event sink, channel registry,
 * LifeCycleConfig and executor in that order, then passes them to newInstance, which calls the
 * ChunkManager constructor.
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import hsw.lifecycle.LifeCycleConfig;

import java.util.concurrent.ExecutorService;

/**
 * Binds ChunkManager under the Handshake qualifier. All four dependencies are held as providers
 * and resolved only when get() runs.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.remote.ioc.annotations.Handshake")
@DaggerGenerated
public final class ChunkManagerFactory implements Factory<ChunkManager> {
  private final Provider<ScenarioEventSink> eventBusProvider;

  private final Provider<ChannelRegistry> channelRegistryProvider;

  /**
   * Supplies the LifeCycleConfig that newInstance passes on as config.
   */
  private final Provider<LifeCycleConfig> scenarioProvider;

  private final Provider<ExecutorService> executorProvider;

  public ChunkManagerFactory(Provider<ScenarioEventSink> eventBusProvider,
      Provider<ChannelRegistry> channelRegistryProvider, Provider<LifeCycleConfig> scenarioProvider,
      Provider<ExecutorService> executorProvider) {
    this.eventBusProvider = eventBusProvider;
    this.channelRegistryProvider = channelRegistryProvider;
    this.scenarioProvider = scenarioProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public ChunkManager get() {
    // The argument order must match the newInstance parameters: sink, registry, config, executor.
    return newInstance(eventBusProvider.get(), channelRegistryProvider.get(), scenarioProvider.get(), executorProvider.get());
  }

  public static ChunkManagerFactory create(Provider<ScenarioEventSink> eventBusProvider,
      Provider<ChannelRegistry> channelRegistryProvider, Provider<LifeCycleConfig> scenarioProvider,
      Provider<ExecutorService> executorProvider) {
    return new ChunkManagerFactory(eventBusProvider, channelRegistryProvider, scenarioProvider, executorProvider);
  }

  /**
   * The registry parameter is typed Object and cast to ChannelRegistry, so passing any other type
   * fails at runtime with a ClassCastException.
   */
  public static ChunkManager newInstance(ScenarioEventSink eventBus,
      Object registry, LifeCycleConfig config, ExecutorService executor) {
    return new ChunkManager(eventBus, (ChannelRegistry) registry, config, executor);
  }
}
