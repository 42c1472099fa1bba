/*
 * Assembles a Commander for the graph. get() resolves eight dependencies immediately. The chunk
 * manager, pipeline initializer and scenario distributor providers are handed over unresolved, so
 * Commander resolves them only when it needs them. create and the constructor only store the
 * eleven providers, and newInstance calls the Commander constructor.
 */
package commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.commander2.CommanderConfig;
import licensing.ioc.LicenseLoader;
import hsw.lifecycle.LifeCycleConfig;
import app.metrics.AgentMetrics;
import hsw.transport.ServerTransport;

import java.util.concurrent.ExecutorService;

/**
 * The two qualifiers correspond to the transport and the executor parameters of the Commander
 * constructor.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata({
    "com.hivemq.swarm.remote.ioc.annotations.CommanderAgentCommunication",
    "com.hivemq.swarm.remote.ioc.annotations.Handshake"
})
@DaggerGenerated
public final class CommanderFactory implements Factory<Commander> {
  private final Provider<CommanderConfig> agentsProvider;

  private final Provider<ServerTransport> transportProvider;

  private final Provider<LifeCycleConfig> scenarioProvider;

  private final Provider<ScenarioEventSink> eventBusProvider;

  // This provider and the next two are passed into Commander as providers rather than being
  // resolved in get().
  private final Provider<ChunkManager> chunkManagerProvider;

  private final Provider<PipelineInitializer> pipelineInitializerProvider;

  private final Provider<ScenarioDistributor> scenarioDistributorProvider;

  // Resolved in get() and passed to newInstance typed as Object.
  private final Provider<ChannelRegistry> channelRegistryProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<LicenseLoader> statusProvider;

  private final Provider<AgentMetrics> metricsProvider;

  public CommanderFactory(Provider<CommanderConfig> agentsProvider,
      Provider<ServerTransport> transportProvider, Provider<LifeCycleConfig> scenarioProvider,
      Provider<ScenarioEventSink> eventBusProvider, Provider<ChunkManager> chunkManagerProvider,
      Provider<PipelineInitializer> pipelineInitializerProvider,
      Provider<ScenarioDistributor> scenarioDistributorProvider,
      Provider<ChannelRegistry> channelRegistryProvider,
      Provider<ExecutorService> executorProvider, Provider<LicenseLoader> statusProvider,
      Provider<AgentMetrics> metricsProvider) {
    this.agentsProvider = agentsProvider;
    this.transportProvider = transportProvider;
    this.scenarioProvider = scenarioProvider;
    this.eventBusProvider = eventBusProvider;
    this.chunkManagerProvider = chunkManagerProvider;
    this.pipelineInitializerProvider = pipelineInitializerProvider;
    this.scenarioDistributorProvider = scenarioDistributorProvider;
    this.channelRegistryProvider = channelRegistryProvider;
    this.executorProvider = executorProvider;
    this.statusProvider = statusProvider;
    this.metricsProvider = metricsProvider;
  }

  @Override
  public Commander get() {
    // The three providers passed unresolved are dagger.internal.Provider instances, and they are
    // accepted where newInstance expects javax.inject.Provider.
    return newInstance(agentsProvider.get(), transportProvider.get(), scenarioProvider.get(), eventBusProvider.get(), chunkManagerProvider, pipelineInitializerProvider, scenarioDistributorProvider, channelRegistryProvider.get(), executorProvider.get(), statusProvider.get(), metricsProvider.get());
  }

  // Only stores the providers and resolves none of them.
  public static CommanderFactory create(Provider<CommanderConfig> agentsProvider,
      Provider<ServerTransport> transportProvider, Provider<LifeCycleConfig> scenarioProvider,
      Provider<ScenarioEventSink> eventBusProvider, Provider<ChunkManager> chunkManagerProvider,
      Provider<PipelineInitializer> pipelineInitializerProvider,
      Provider<ScenarioDistributor> scenarioDistributorProvider,
      Provider<ChannelRegistry> channelRegistryProvider,
      Provider<ExecutorService> executorProvider, Provider<LicenseLoader> statusProvider,
      Provider<AgentMetrics> metricsProvider) {
    return new CommanderFactory(agentsProvider, transportProvider, scenarioProvider, eventBusProvider, chunkManagerProvider, pipelineInitializerProvider, scenarioDistributorProvider, channelRegistryProvider, executorProvider, statusProvider, metricsProvider);
  }

  // channelRegistry is typed Object and cast to ChannelRegistry, so a wrong argument fails at
  // runtime with a ClassCastException.
  public static Commander newInstance(CommanderConfig agents, ServerTransport transport,
      LifeCycleConfig scenario, ScenarioEventSink eventBus,
      javax.inject.Provider<ChunkManager> chunkManagerProvider,
      javax.inject.Provider<PipelineInitializer> pipelineInitializerProvider,
      javax.inject.Provider<ScenarioDistributor> scenarioDistributorProvider,
      Object channelRegistry, ExecutorService executor, LicenseLoader statusProvider,
      AgentMetrics metrics) {
    return new Commander(agents, transport, scenario, eventBus, chunkManagerProvider, pipelineInitializerProvider, scenarioDistributorProvider, (ChannelRegistry) channelRegistry, executor, statusProvider, metrics);
  }
}
