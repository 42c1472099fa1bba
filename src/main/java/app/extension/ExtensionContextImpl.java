/*
 * Gives an extension the shared registry it registers into, the scenario dependencies directory
 * and the metric registry, all fixed at construction.
 */
package app.extension;

import com.codahale.metrics.MetricRegistry;
import com.hivemq.swarm.extension.sdk.ExtensionContext;
import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ExtensionContextImpl implements ExtensionContext {

    @NotNull
    private final ExtensionRegistry registry;
    @NotNull
    private final File dataDirectory;
    @NotNull
    private final MetricRegistry metricRegistry;

    public ExtensionContextImpl(@NotNull final ExtensionRegistry registry,
                                @NotNull final File dataDirectory,
                                @NotNull final MetricRegistry metricRegistry) {
        this.registry = registry;
        this.dataDirectory = dataDirectory;
        this.metricRegistry = metricRegistry;
    }

    @Override
    @NotNull
    public ExtensionRegistry getExtensionRegistry() {
        return this.registry;
    }

    /**
     * Returns the dataDirectory given at construction, which ExtensionLoader fills with the
     * scenario dependencies directory.
     */
    @NotNull
    @Override
    public File getScenarioDependencies() {
        return this.dataDirectory;
    }

    @NotNull
    @Override
    public MetricRegistry getMetricRegistry() {
        return this.metricRegistry;
    }
}
