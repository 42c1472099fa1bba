package app.mqtt;

import com.hivemq.commons.rate.limiter.RateLimiter;
import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.metrics.AgentMetrics;
import app.filter.TopicFilterGenerators;
import app.naming.TopicNameGenerators;
import app.scenario.ScenarioHolder;
import app.matching.PublishPredicates;
import hsw.clientid.ClientIdentifierCache;
import hsw.payload.PayloadGeneratorFactory;
import hsw.transport.ServerTransport;

import io.netty.util.HashedWheelTimer;

import java.io.File;

/**
 * Dagger factory for AgentContext. It holds one provider per constructor parameter and passes
 * their values by position. Its parameter order must match the AgentContext constructor whenever
 * either one changes.
 */
@DaggerGenerated
@QualifierMetadata({
    "com.hivemq.swarm.config.ioc.annotations.ScenarioDependenciesDirectory",
    "com.hivemq.swarm.remote.agent.ioc.annotations.ClientsNettyConfig"
})
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
public final class AgentContextFactory implements Factory<AgentContext> {
  private final Provider<TopicFilterGenerators> dependenciesProvider;

  private final Provider<TopicNameGenerators> configurationProvider;

  private final Provider<ClientIdentifierCache> settingsProvider;

  private final Provider<PublishPredicates> sessionFactoryProvider;

  private final Provider<PayloadGeneratorFactory> eventBusProvider;

  private final Provider<ScenarioHolder> remoteAgentProviderProvider;

  private final Provider<AgentMetrics> metricsProvider;

  private final Provider<ExtensionRegistry> extensionRegistryProvider;

  private final Provider<HashedWheelTimer> timerProvider;

  private final Provider<File> dataDirectoryProvider;

  private final Provider<ServerTransport> optionsProvider;

  private final Provider<RateLimiter> rateLimiterProvider;

  public AgentContextFactory(Provider<TopicFilterGenerators> dependenciesProvider,
      Provider<TopicNameGenerators> configurationProvider,
      Provider<ClientIdentifierCache> settingsProvider,
      Provider<PublishPredicates> sessionFactoryProvider,
      Provider<PayloadGeneratorFactory> eventBusProvider,
      Provider<ScenarioHolder> remoteAgentProviderProvider, Provider<AgentMetrics> metricsProvider,
      Provider<ExtensionRegistry> extensionRegistryProvider,
      Provider<HashedWheelTimer> timerProvider, Provider<File> dataDirectoryProvider,
      Provider<ServerTransport> optionsProvider, Provider<RateLimiter> rateLimiterProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.configurationProvider = configurationProvider;
    this.settingsProvider = settingsProvider;
    this.sessionFactoryProvider = sessionFactoryProvider;
    this.eventBusProvider = eventBusProvider;
    this.remoteAgentProviderProvider = remoteAgentProviderProvider;
    this.metricsProvider = metricsProvider;
    this.extensionRegistryProvider = extensionRegistryProvider;
    this.timerProvider = timerProvider;
    this.dataDirectoryProvider = dataDirectoryProvider;
    this.optionsProvider = optionsProvider;
    this.rateLimiterProvider = rateLimiterProvider;
  }

  // Resolves every provider and builds a new AgentContext on each call. This factory caches
  // nothing, so keeping one instance per SwarmInstanceScope is up to the component that wraps it.
  @Override
  public AgentContext get() {
    return newInstance(dependenciesProvider.get(), configurationProvider.get(), settingsProvider.get(), sessionFactoryProvider.get(), eventBusProvider.get(), remoteAgentProviderProvider.get(), metricsProvider.get(), extensionRegistryProvider.get(), timerProvider.get(), dataDirectoryProvider.get(), optionsProvider.get(), rateLimiterProvider.get());
  }

  // Static entry point in place of the constructor. It only stores the providers and resolves none
  // of them.
  public static AgentContextFactory create(Provider<TopicFilterGenerators> dependenciesProvider,
      Provider<TopicNameGenerators> configurationProvider,
      Provider<ClientIdentifierCache> settingsProvider,
      Provider<PublishPredicates> sessionFactoryProvider,
      Provider<PayloadGeneratorFactory> eventBusProvider,
      Provider<ScenarioHolder> remoteAgentProviderProvider, Provider<AgentMetrics> metricsProvider,
      Provider<ExtensionRegistry> extensionRegistryProvider,
      Provider<HashedWheelTimer> timerProvider, Provider<File> dataDirectoryProvider,
      Provider<ServerTransport> optionsProvider, Provider<RateLimiter> rateLimiterProvider) {
    return new AgentContextFactory(dependenciesProvider, configurationProvider, settingsProvider, sessionFactoryProvider, eventBusProvider, remoteAgentProviderProvider, metricsProvider, extensionRegistryProvider, timerProvider, dataDirectoryProvider, optionsProvider, rateLimiterProvider);
  }

  // Direct constructor call that builds a context from ready values. The ScenarioHolder goes in as
  // the holder itself; AgentContext resolves it later through getRemoteAgent.
  public static AgentContext newInstance(TopicFilterGenerators dependencies,
      TopicNameGenerators configuration, ClientIdentifierCache settings,
      PublishPredicates sessionFactory, PayloadGeneratorFactory eventBus,
      ScenarioHolder remoteAgentProvider, AgentMetrics swarmMetrics,
      ExtensionRegistry extensionRegistry, HashedWheelTimer timer, File dataDirectory,
      ServerTransport options, RateLimiter rateLimiter) {
    return new AgentContext(dependencies, configuration, settings, sessionFactory, eventBus, remoteAgentProvider, swarmMetrics, extensionRegistry, timer, dataDirectory, options, rateLimiter);
  }
}
