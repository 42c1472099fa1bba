/*
 * Supplies DnsAgentDiscovery to Dagger by pulling an EnvReader and a DnsResolver from their
 * providers and passing them to the constructor. This class keeps no instance between calls, so
 * each get builds a new one.
 */
package app.discovery;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import hsw.env.EnvReader;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DnsAgentDiscoveryFactory implements Factory<DnsAgentDiscovery> {
  private final Provider<EnvReader> settingsProvider;

  private final Provider<DnsResolver> resolverProvider;

  public DnsAgentDiscoveryFactory(Provider<EnvReader> settingsProvider,
      Provider<DnsResolver> resolverProvider) {
    this.settingsProvider = settingsProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public DnsAgentDiscovery get() {
    return provide();
  }

  public DnsAgentDiscovery provide() {
    return newInstance(settingsProvider.get(), resolverProvider.get());
  }

  public static DnsAgentDiscoveryFactory create(Provider<EnvReader> settingsProvider,
      Provider<DnsResolver> resolverProvider) {
    return new DnsAgentDiscoveryFactory(settingsProvider, resolverProvider);
  }

  /**
   * Builds an instance from values already resolved, without going through the providers.
   */
  public static DnsAgentDiscovery newInstance(EnvReader settings, DnsResolver resolver) {
    return new DnsAgentDiscovery(settings, resolver);
  }
}
