/*
 * Supplies an ExtensionRegistry by resolving AgentMetrics and RuntimeConfiguration from their
 * providers and handing both to RegistryModule.provideExtensionRegistry. The constructor only
 * stores the module and the two providers, and nothing is resolved until get() is called. get()
 * keeps no cached instance, so each call asks the module again.
 */
package registry.di;

import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.metrics.AgentMetrics;
import hsw.config.RuntimeConfiguration;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ExtensionRegistryFactory implements Factory<ExtensionRegistry> {
  private final RegistryModule module;

  private final Provider<AgentMetrics> sourceProvider;

  private final Provider<RuntimeConfiguration> configProvider;

  public ExtensionRegistryFactory(RegistryModule module, Provider<AgentMetrics> sourceProvider,
      Provider<RuntimeConfiguration> configProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ExtensionRegistry get() {
    // Both providers are resolved here at call time, so the values used are whatever the graph
    // supplies when the registry is requested.
    return provideRegistry(module, sourceProvider.get(), configProvider.get());
  }

  public static ExtensionRegistryFactory create(RegistryModule module,
      Provider<AgentMetrics> sourceProvider, Provider<RuntimeConfiguration> configProvider) {
    return new ExtensionRegistryFactory(module, sourceProvider, configProvider);
  }

  public static ExtensionRegistry provideRegistry(RegistryModule instance, AgentMetrics source,
      RuntimeConfiguration config) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of passing the null on.
    return Preconditions.checkNotNullFromProvides(instance.provideExtensionRegistry(source, config));
  }
}
