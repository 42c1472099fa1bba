/*
 * Builds PayloadGeneratorFactory instances from two providers, one for the extension registry and
 * one for the data directory. Each get resolves both providers and passes the results to the
 * constructor, so every call yields a new factory with its own empty caches.
 */
package hsw.payload;

import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.config.ioc.annotations.ScenarioDependenciesDirectory")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PayloadGeneratorFactoryProvider implements Factory<PayloadGeneratorFactory> {
  private final Provider<ExtensionRegistry> registryProvider;

  private final Provider<File> dirProvider;

  public PayloadGeneratorFactoryProvider(Provider<ExtensionRegistry> registryProvider,
      Provider<File> dirProvider) {
    this.registryProvider = registryProvider;
    this.dirProvider = dirProvider;
  }

  @Override
  public PayloadGeneratorFactory get() {
    // The arguments are passed registry first, then directory, matching the constructor's
    // parameter order.
    return provideInstance(registryProvider.get(), dirProvider.get());
  }

  public static PayloadGeneratorFactoryProvider create(Provider<ExtensionRegistry> registryProvider,
      Provider<File> dirProvider) {
    return new PayloadGeneratorFactoryProvider(registryProvider, dirProvider);
  }

  // Lets callers build the factory from values they already hold, without going through providers.
  public static PayloadGeneratorFactory provideInstance(ExtensionRegistry registry, File dir) {
    return new PayloadGeneratorFactory(registry, dir);
  }
}
