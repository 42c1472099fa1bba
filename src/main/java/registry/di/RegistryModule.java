/*
 * Binds ExtensionRegistry in the graph by loading extensions with the given runtime configuration,
 * through a loader built on the metrics' registry.
 */
package registry.di;

import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import dagger.Module;
import dagger.Provides;

import app.metrics.AgentMetrics;
import app.qualifier.SwarmInstanceScope;
import app.extension.ExtensionLoader;
import hsw.config.RuntimeConfiguration;

import org.jetbrains.annotations.NotNull;

@Module
public class RegistryModule {

    @SwarmInstanceScope
    @Provides
    @NotNull
    public ExtensionRegistry provideExtensionRegistry(final @NotNull AgentMetrics source,
                                                      final @NotNull RuntimeConfiguration config) {
        // Each call builds a new ExtensionLoader, and the SwarmInstanceScope annotation lets the
        // component reuse one result within that scope.
        return new ExtensionLoader(source.getRegistry()).loadExtensions(config);
    }
}
