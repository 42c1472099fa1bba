/*
 * Runs the configured roles of a swarm process: it starts the REST host first, then an agent, a
 * commander, or an agent followed by a commander, depending on which configs are present. Both
 * roles share one metrics collector and the same host, and a single shutdown routine stops the
 * host, the metrics and each configured transport. A volatile stop flag decides whether a
 * disconnected agent is rebuilt or triggers shutdown. Instances come from the nested Builder,
 * which supplies a fresh metric registry and REST host when none are given.
 */
package com.hivemq.swarm;

import com.codahale.metrics.MetricRegistry;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;

import hsw.agent.CommanderListener;
import swarm.agent.ioc.DaggerAgentComponent;
import app.cli.CommandLineArgs;
import commander.Commander;
import commander.CommanderMode;
import app.commander.CommanderComponents;
import swarm.component.DaggerHandshakeComponent;
import hsw.config.ConfigException;
import hsw.config.RuntimeConfiguration;
import licensing.ioc.LicenseLoader;
import app.scenario2.ScenarioMapper;
import app.metrics.AgentMetrics;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.rest.JettyServerHost;
import app.scenario.ScenarioIndex;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main class of the swarm, initializing and coordinating the other components like the commander, agent or rest service.
 */
public class SwarmRunner {

    private final static @NotNull Logger log = LoggerFactory.getLogger(SwarmRunner.class);

    private final @NotNull RuntimeConfiguration config;

    /**
     * Read by the agent's disconnect handler on another thread, hence volatile. Once true, it is
     * never cleared in this class.
     */
    private volatile boolean stopRequested;

    private final @NotNull JettyServerHost lifecycle;
    private final @NotNull AgentMetrics metricsCollector;
    private final @NotNull LicenseLoader license;
    private final @NotNull CommandLineArgs commandLineConfig;

    private SwarmRunner(
            final @NotNull RuntimeConfiguration config,
            final @NotNull MetricRegistry metricRegistry,
            final @NotNull JettyServerHost lifecycle,
            final @NotNull LicenseLoader license,
            final @NotNull CommandLineArgs commandLineConfig) {
        this.config = config;
        this.commandLineConfig = commandLineConfig;

        // The metrics collector is created here from the registry, the host and the metrics
        // config, and it is shared by every agent and commander this runner builds.
        metricsCollector = new AgentMetrics(metricRegistry, lifecycle, config.getMetricsConfig());
        this.lifecycle = lifecycle;

        this.license = license;

        if (config.getCommanderConfig() != null &&
                    config.getCommanderConfig().getMode() == CommanderMode.NORMAL &&
                    config.getAgentConfig() != null) {
            // A normal-mode commander next to a local agent means the agent is not restarted when
            // it disconnects. Marking stop as requested makes the disconnect handler shut down
            // instead.
            requestStop();
        }
    }

    /**
     * Starts the lifecycle and the Commander/Agent according to the provided config.
     */
    public @NotNull CompletableFuture<Void> start() {
        // The host must finish starting before any role starts. If the host or a role fails,
        // shutdown runs, and the returned future still completes exceptionally, so the caller's
        // get() sees the failure.
        return lifecycle.start().thenCompose(o -> startAll()).whenComplete((aVoid, throwable) -> {
            if (throwable != null) {
                shutdown();
            }
        });
    }

    /**
     * Starts the Commander/Agent according to the provided config.
     */
    public @NotNull CompletableFuture<Void> startAll() {
        // With both roles, the commander starts only after the agent's listening future completes,
        // so the local agent is already listening when the commander begins. Each branch turns a
        // synchronous exception into a failed future, and with no role configured the result is a
        // failed ConfigException.
        if (config.getAgentConfig() != null && config.getCommanderConfig() != null) {
            try {
                return startAgent(config.getAgentConfig())
                        .thenCompose(a -> startCommander(config.getCommanderConfig()));
            } catch (final Exception e) {
                return CompletableFuture.failedFuture(e);
            }
        } else if (config.getAgentConfig() != null) {
            try {
                return startAgent(config.getAgentConfig());
            } catch (final Exception e) {
                return CompletableFuture.failedFuture(e);
            }
        } else if (config.getCommanderConfig() != null) {
            try {
                return startCommander(config.getCommanderConfig());
            } catch (final Exception e) {
                return CompletableFuture.failedFuture(e);
            }
        }
        return CompletableFuture.failedFuture(new ConfigException("No agent or commander was configured."));
    }

    /**
     * Sets the stop flag so that the next agent disconnect leads to shutdown rather than a
     * restart.
     */
    synchronized void requestStop() {
        this.stopRequested = true;
    }


    private @NotNull CompletableFuture<Void> startCommander(final @NotNull CommanderConfig commanderConfig) {
        // Normal mode requires a scenario, which is converted into a ScenarioIndex; a commander is
        // then built around that index, the shared metrics, the host and the license.
        if (commanderConfig.getMode() == CommanderMode.NORMAL) {
            try {
                final ScenarioEntity scenarioEntity = config.getScenario();
                if (scenarioEntity == null) {
                    throw new ConfigException(
                            "If the swarm instance is configured as a Commander, a Scenario has to be configured.");
                }
                final ScenarioIndex scenarioIndex = new ScenarioMapper(scenarioEntity).convert();
                final Commander commander = DaggerHandshakeComponent.builder()
                        .withCommanderConfig(commanderConfig)
                        .withAgentMetrics(metricsCollector)
                        .withJettyServerHost(lifecycle)
                        .withScenarioIndex(scenarioIndex)
                        .withLicense(license)
                        .build()
                        .getCommander();
                // Registered before start so that shutdown follows the scenario result. Because
                // thenRun only fires on normal completion, a failed result future does not trigger
                // it.
                commander.getResultFuture().thenRun(this::shutdown);
                return commander.start();
            } catch (Exception e) {
                return CompletableFuture.failedFuture(e);
            }
        } else {
            // Any mode other than NORMAL builds a service from the full runtime configuration, the
            // commander transport and the command line arguments instead of from a scenario index.
            return CommanderComponents.newCommanderComponentBuilder()
                    .bindRuntimeConfiguration(config)
                    .bindAgentMetrics(metricsCollector)
                    .bindJettyServerHost(lifecycle)
                    .bindClock(license)
                    .bindServerTransport(commanderConfig.getTransport())
                    .bindCommandLineArgs(commandLineConfig)
                    .build()
                    .getService()
                    .start();
        }
    }

    private @NotNull CompletableFuture<Void> startAgent(final @NotNull CommunicationEndpoint communicationEndpoint) {
        // Each call builds a fresh listener, so a restart after a disconnect gets new components
        // bound to the same endpoint and data directory.
        final CommanderListener commanderListener = DaggerAgentComponent.builder()
                .bindCommunicationEndpoint(communicationEndpoint)
                .bindAgentMetrics(metricsCollector)
                .bindJettyServerHost(lifecycle)
                .bindDataDirectory(config.getScenarioDependenciesDirectory())
                .bindRuntimeConfiguration(config)
                .build()
                .getCommanderListener();

        // The handler is attached before start so that a disconnect right after starting is not
        // missed. When no stop was requested, metrics are reset and startAgent runs again,
        // registering a new handler on the new listener.
        commanderListener.getDisconnectedFuture().thenRun(() -> {
            if (!stopRequested) {
                metricsCollector.resetMetrics();
                log.info("Restarting Agent.");
                startAgent(communicationEndpoint);
            } else {
                log.info("Shutting down agent.");
                shutdown();
            }
        });
        commanderListener.start();
        // The returned future completes once the agent is listening, not when it disconnects,
        // which lets startAll chain the commander after it.
        return commanderListener.getListeningFuture();
    }

    /**
     * Stops the REST host and the metrics, then shuts down the transport of whichever roles are
     * configured.
     */
    private void shutdown() {
        lifecycle.stop();
        metricsCollector.shutdown();
        if (config.getAgentConfig() != null) {
            config.getAgentConfig().getTransport().shutdown();
        }
        if (config.getCommanderConfig() != null) {
            config.getCommanderConfig().getTransport().shutdown();
        }
    }


    public static @NotNull Builder builder() {
        return new Builder();
    }

    /**
     * Collects the runner's dependencies. Config, license and command line arguments are required,
     * while the registry and REST host fall back to defaults in build.
     */
    public static class Builder {

        private @Nullable RuntimeConfiguration config;
        private @Nullable JettyServerHost lifecycle;
        private @Nullable MetricRegistry metricRegistry;
        private @Nullable LicenseLoader license;
        private @Nullable CommandLineArgs commandLineConfig;

        public @NotNull Builder setConfig(final @NotNull RuntimeConfiguration config) {
            this.config = config;
            return this;
        }

        public @NotNull Builder setLifecycle(final @NotNull JettyServerHost lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public @NotNull Builder setMetricRegistry(final @NotNull MetricRegistry metricRegistry) {
            this.metricRegistry = metricRegistry;
            return this;
        }

        public @NotNull Builder setLicense(final @NotNull LicenseLoader license) {
            this.license = license;
            return this;
        }

        public @NotNull Builder setCommandLineConfig(final @NotNull CommandLineArgs commandLineConfig) {
            this.commandLineConfig = commandLineConfig;
            return this;
        }

        /**
         * Config is checked first because the default REST host is created from its REST settings.
         * A missing license throws IllegalStateException with no message.
         */
        public @NotNull SwarmRunner build() {
            if (config == null) {
                throw new IllegalStateException("Swarm config must not be null");
            }
            if (metricRegistry == null) {
                metricRegistry = new MetricRegistry();
            }
            if (lifecycle == null) {
                lifecycle = new JettyServerHost(config.getRestConfig());
            }
            if (license == null) {
                throw new IllegalStateException();
            }
            if (commandLineConfig == null) {
                throw new IllegalStateException("Command Line Parameter Config must not be null");
            }


            return new SwarmRunner(config, metricRegistry, lifecycle, license, commandLineConfig);
        }
    }

}
