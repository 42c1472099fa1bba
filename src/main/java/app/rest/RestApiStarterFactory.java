/*
 * A Dagger factory that makes a new RestApiStarter on each get(). It asks each of its seven
 * providers for a value, in constructor-parameter order, and passes the values to the
 * RestApiStarter constructor. create() and the constructor build the same factory. newInstance()
 * builds a starter directly from ready values, without providers. The factory keeps only its
 * providers, so it does no caching of its own.
 */
package app.rest;

import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.metrics.AgentMetrics;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import hsw.config.RuntimeConfiguration;
import hsw.transport.ServerTransport;
import licensing.ioc.LicenseLoader;

import java.util.concurrent.ExecutorService;

/**
 * An empty ScopeMetadata marks the binding as unscoped, and the two qualifier names tag the
 * executor and server transport parameters.
 */
@ScopeMetadata
@QualifierMetadata({
    "com.hivemq.swarm.remote.rest.ioc.annotations.CommanderRestMode",
    "com.hivemq.swarm.remote.ioc.annotations.CommanderAgentCommunication"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RestApiStarterFactory implements Factory<RestApiStarter> {
  private final Provider<JettyServerHost> jettyServerHostProvider;

  private final Provider<RuntimeConfiguration> configProvider;

  private final Provider<ScenarioReader> scenarioReaderProvider;

  private final Provider<AgentMetrics> agentMetricsProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<LicenseLoader> licenseLoaderProvider;

  private final Provider<ServerTransport> serverTransportProvider;

  public RestApiStarterFactory(Provider<JettyServerHost> jettyServerHostProvider,
      Provider<RuntimeConfiguration> configProvider, Provider<ScenarioReader> scenarioReaderProvider,
      Provider<AgentMetrics> agentMetricsProvider, Provider<ExecutorService> executorProvider,
      Provider<LicenseLoader> licenseLoaderProvider,
      Provider<ServerTransport> serverTransportProvider) {
    this.jettyServerHostProvider = jettyServerHostProvider;
    this.configProvider = configProvider;
    this.scenarioReaderProvider = scenarioReaderProvider;
    this.agentMetricsProvider = agentMetricsProvider;
    this.executorProvider = executorProvider;
    this.licenseLoaderProvider = licenseLoaderProvider;
    this.serverTransportProvider = serverTransportProvider;
  }

  @Override
  public RestApiStarter get() {
    // Every provider is called on each get(), the server transport provider included, so each new
    // starter draws fresh values from any unscoped provider.
    return newInstance(jettyServerHostProvider.get(), configProvider.get(), scenarioReaderProvider.get(), agentMetricsProvider.get(), executorProvider.get(), licenseLoaderProvider.get(), serverTransportProvider.get());
  }

  public static RestApiStarterFactory create(Provider<JettyServerHost> jettyServerHostProvider,
      Provider<RuntimeConfiguration> configProvider, Provider<ScenarioReader> scenarioReaderProvider,
      Provider<AgentMetrics> agentMetricsProvider, Provider<ExecutorService> executorProvider,
      Provider<LicenseLoader> licenseLoaderProvider,
      Provider<ServerTransport> serverTransportProvider) {
    return new RestApiStarterFactory(jettyServerHostProvider, configProvider, scenarioReaderProvider, agentMetricsProvider, executorProvider, licenseLoaderProvider, serverTransportProvider);
  }

  // Takes its arguments in the order of the RestApiStarter constructor, so code outside Dagger can
  // build a starter by hand.
  public static RestApiStarter newInstance(JettyServerHost jettyServerHost,
      RuntimeConfiguration config, ScenarioReader scenarioReader, AgentMetrics agentMetrics,
      ExecutorService executor, LicenseLoader licenseLoader, ServerTransport serverTransport) {
    return new RestApiStarter(jettyServerHost, config, scenarioReader, agentMetrics, executor, licenseLoader, serverTransport);
  }
}
