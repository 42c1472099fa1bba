/*
 * Loads each configured extension jar in its own class loader, starts its ExtensionMain, and
 * collects everything those mains register into one shared registry, which it returns. Each jar's
 * loader has this class's loader as its parent. Extensions therefore do not see each other's
 * classes, but they share the application's.
 */
package app.extension;

import com.codahale.metrics.MetricRegistry;
import com.hivemq.swarm.extension.sdk.ExtensionMain;

import app.commander2.AgentJarList;
import app.commander2.AgentName;
import hsw.config.RuntimeConfiguration;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionLoader {

    @NotNull
    private static final Logger logger = LoggerFactory.getLogger(ExtensionLoader.class);
    @NotNull
    private final MetricRegistry metricRegistry;

    public ExtensionLoader(@NotNull final MetricRegistry metricRegistry) {
        this.metricRegistry = metricRegistry;
    }

    @NotNull
    public ExtensionRegistryImpl loadExtensions(@NotNull final RuntimeConfiguration runtimeConfiguration) {
        final AgentJarList extensionsConfig = runtimeConfiguration.getExtensionsConfig();
        final ExtensionRegistryImpl extensionRegistry = new ExtensionRegistryImpl();

        for (final AgentName agentName : extensionsConfig.getAgents()) {
            final ServiceDiscovery serviceDiscovery = new ServiceDiscovery();
            final ExtensionClassLoader extensionClassLoader = new ExtensionClassLoader(getClass()
                    .getClassLoader(), serviceDiscovery);

            // Each agent name is used as the jar path.
            extensionClassLoader.addExtensionJar(agentName.getName());

            // Failures here are not caught, so one bad jar stops the loop and no registry is
            // returned.
            final ExtensionMain extensionMain = extensionClassLoader.loadExtensionMain();

            if (logger.isInfoEnabled()) {
                logger.info("Successfully loaded ExtensionMain '{}' from '{}'", extensionMain.getClass(), agentName.getName());
            }

            // Exceptions from the extension's own startup are only logged. Loading continues with
            // the next jar, and whatever the failing extension registered before the exception
            // stays in the registry.
            try {
                extensionMain.extensionMain(new ExtensionContextImpl(extensionRegistry, runtimeConfiguration.getScenarioDependenciesDirectory(), metricRegistry));
            } catch (final Throwable e) {
                logger.warn("ExtensionMain.extensionMain() from class '{}' threw an exception.", extensionMain.getClass(), e);
            }
        }

        return extensionRegistry;
    }


}
