/*
 * Creates EnvironmentConfigSource instances for dependency injection by taking a ScenarioReader,
 * EnvReader and DnsAgentDiscovery from three providers and passing them to the constructor.
 */
package app.config;

import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.discovery.DnsAgentDiscovery;
import hsw.env.EnvReader;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class EnvironmentConfigSourceFactory implements Factory<EnvironmentConfigSource> {
  private final Provider<ScenarioReader> scenarioReaderProvider;

  private final Provider<EnvReader> envProvider;

  private final Provider<DnsAgentDiscovery> dnsDiscoveryProvider;

  public EnvironmentConfigSourceFactory(Provider<ScenarioReader> scenarioReaderProvider,
      Provider<EnvReader> envProvider, Provider<DnsAgentDiscovery> dnsDiscoveryProvider) {
    this.scenarioReaderProvider = scenarioReaderProvider;
    this.envProvider = envProvider;
    this.dnsDiscoveryProvider = dnsDiscoveryProvider;
  }

  /**
   * Asks every provider for a value on each call and builds a new source; no instance is cached
   * here.
   */
  @Override
  public EnvironmentConfigSource get() {
    return newInstance(scenarioReaderProvider.get(), envProvider.get(), dnsDiscoveryProvider.get());
  }

  /**
   * Static alternative to the constructor that stores the providers without calling them.
   */
  public static EnvironmentConfigSourceFactory create(
      Provider<ScenarioReader> scenarioReaderProvider, Provider<EnvReader> envProvider,
      Provider<DnsAgentDiscovery> dnsDiscoveryProvider) {
    return new EnvironmentConfigSourceFactory(scenarioReaderProvider, envProvider, dnsDiscoveryProvider);
  }

  /**
   * Plain constructor call shared by get, usable without providers.
   */
  public static EnvironmentConfigSource newInstance(ScenarioReader scenarioReader,
      EnvReader envReader, DnsAgentDiscovery dnsDiscovery) {
    return new EnvironmentConfigSource(scenarioReader, envReader, dnsDiscovery);
  }
}
