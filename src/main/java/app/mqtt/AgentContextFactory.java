/*
 * Builds AgentContext instances for Dagger from twelve providers, one for each constructor
 * argument. The static create method wraps the providers in a factory, and get() resolves every
 * provider on each call and hands the values to newInstance, which passes them to the AgentContext
 * constructor in the same order. The factory keeps no instance of its own, so each get() produces
 * a new context.
 */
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
 * Scope and qualifier names are recorded here as annotation strings for Dagger to read; the class
 * itself does no scoping.
 */
@DaggerGenerated
@QualifierMetadata({
    "com.hivemq.swarm.config.ioc.annotations.ScenarioDependenciesDirectory",
    "com.hivemq.swarm.remote.agent.ioc.annotations.ClientsNettyConfig"
})
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
public final class AgentContextFactory implements Factory<AgentContext> {
  // Provider fields are resolved only inside get() and not when the factory is created, so a
  // provider that throws fails the first get() call, not factory creation.
  private final Provider<TopicFilterGenerators> topicFilterGeneratorsProvider;

  private final Provider<TopicNameGenerators> topicNameGeneratorsProvider;

  private final Provider<ClientIdentifierCache> clientIdentifierCacheProvider;

  private final Provider<PublishPredicates> publishPredicatesProvider;

  private final Provider<PayloadGeneratorFactory> payloadGeneratorFactoryProvider;

  private final Provider<ScenarioHolder> scenarioHolderProvider;

  private final Provider<AgentMetrics> metricsProvider;

  private final Provider<ExtensionRegistry> extensionRegistryProvider;

  private final Provider<HashedWheelTimer> timerProvider;

  // These two must supply the qualified bindings that the AgentContext constructor asks for,
  // because the types File and ServerTransport alone would match any binding of those types.
  private final Provider<File> dataDirectoryProvider;

  private final Provider<ServerTransport> transportProvider;

  private final Provider<RateLimiter> rateLimiterProvider;

  public AgentContextFactory(Provider<TopicFilterGenerators> topicFilterGeneratorsProvider,
      Provider<TopicNameGenerators> topicNameGeneratorsProvider,
      Provider<ClientIdentifierCache> clientIdentifierCacheProvider,
      Provider<PublishPredicates> publishPredicatesProvider,
      Provider<PayloadGeneratorFactory> payloadGeneratorFactoryProvider,
      Provider<ScenarioHolder> scenarioHolderProvider, Provider<AgentMetrics> metricsProvider,
      Provider<ExtensionRegistry> extensionRegistryProvider,
      Provider<HashedWheelTimer> timerProvider, Provider<File> dataDirectoryProvider,
      Provider<ServerTransport> transportProvider, Provider<RateLimiter> rateLimiterProvider) {
    this.topicFilterGeneratorsProvider = topicFilterGeneratorsProvider;
    this.topicNameGeneratorsProvider = topicNameGeneratorsProvider;
    this.clientIdentifierCacheProvider = clientIdentifierCacheProvider;
    this.publishPredicatesProvider = publishPredicatesProvider;
    this.payloadGeneratorFactoryProvider = payloadGeneratorFactoryProvider;
    this.scenarioHolderProvider = scenarioHolderProvider;
    this.metricsProvider = metricsProvider;
    this.extensionRegistryProvider = extensionRegistryProvider;
    this.timerProvider = timerProvider;
    this.dataDirectoryProvider = dataDirectoryProvider;
    this.transportProvider = transportProvider;
    this.rateLimiterProvider = rateLimiterProvider;
  }

  @Override
  public AgentContext get() {
    // Each call resolves all twelve providers again, so the binding of each dependency decides
    // whether the new context shares it with earlier ones. Metrics are shared anyway, because the
    // registry looks them up by name. The arguments are positional and must stay in the
    // AgentContext constructor's order.
    return newInstance(topicFilterGeneratorsProvider.get(), topicNameGeneratorsProvider.get(), clientIdentifierCacheProvider.get(), publishPredicatesProvider.get(), payloadGeneratorFactoryProvider.get(), scenarioHolderProvider.get(), metricsProvider.get(), extensionRegistryProvider.get(), timerProvider.get(), dataDirectoryProvider.get(), transportProvider.get(), rateLimiterProvider.get());
  }

  // Equivalent to calling the constructor and adds no checks, so a null provider is noticed only
  // when get() calls it and throws NullPointerException.
  public static AgentContextFactory create(Provider<TopicFilterGenerators> topicFilterGeneratorsProvider,
      Provider<TopicNameGenerators> topicNameGeneratorsProvider,
      Provider<ClientIdentifierCache> clientIdentifierCacheProvider,
      Provider<PublishPredicates> publishPredicatesProvider,
      Provider<PayloadGeneratorFactory> payloadGeneratorFactoryProvider,
      Provider<ScenarioHolder> scenarioHolderProvider, Provider<AgentMetrics> metricsProvider,
      Provider<ExtensionRegistry> extensionRegistryProvider,
      Provider<HashedWheelTimer> timerProvider, Provider<File> dataDirectoryProvider,
      Provider<ServerTransport> transportProvider, Provider<RateLimiter> rateLimiterProvider) {
    return new AgentContextFactory(topicFilterGeneratorsProvider, topicNameGeneratorsProvider, clientIdentifierCacheProvider, publishPredicatesProvider, payloadGeneratorFactoryProvider, scenarioHolderProvider, metricsProvider, extensionRegistryProvider, timerProvider, dataDirectoryProvider, transportProvider, rateLimiterProvider);
  }

  // Direct constructor call that builds a context from ready values. The ScenarioHolder goes in as
  // the holder itself; AgentContext resolves it later through getScenario.
  public static AgentContext newInstance(TopicFilterGenerators topicFilterGenerators,
      TopicNameGenerators topicNameGenerators, ClientIdentifierCache clientIdentifierCache,
      PublishPredicates publishPredicates, PayloadGeneratorFactory payloadGeneratorFactory,
      ScenarioHolder scenarioHolder, AgentMetrics agentMetrics,
      ExtensionRegistry extensionRegistry, HashedWheelTimer timer, File dataDirectory,
      ServerTransport transport, RateLimiter rateLimiter) {
    return new AgentContext(topicFilterGenerators, topicNameGenerators, clientIdentifierCache, publishPredicates, payloadGeneratorFactory, scenarioHolder, agentMetrics, extensionRegistry, timer, dataDirectory, transport, rateLimiter);
  }
}
