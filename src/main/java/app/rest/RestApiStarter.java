/*
 * Builds the REST layer in one synchronous pass inside start(). The file scenario store and the
 * JSON run store are prepared over the same directory, and a CommanderController is created over
 * them. Three resource sets are then registered in a Jersey ResourceConfig, which becomes a
 * servlet on the Jetty context. The commander and run resources share the controller, the scenario
 * and run resources share the scenario store, and all of them hand work to the one executor.
 * start() only installs the servlet; it does not start Jetty.
 */
package app.rest;

import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.metrics.AgentMetrics;
import app.qualifier2.CommanderRestMode;
import commander.rest.CommanderController;
import commander.rest.CommanderResourceFactory;
import hsw.annotations.CommanderAgentCommunication;
import hsw.config.RuntimeConfiguration;
import hsw.rest.JsonRunStore;
import hsw.rest.RunResourceFactory;
import hsw.store.FileScenarioStore;
import hsw.store.ScenarioResourceFactory;
import hsw.transport.ServerTransport;
import licensing.ioc.LicenseLoader;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the commander's REST API: the scenario library and the run store in the scenario
 * directory, the controller that runs one scenario at a time, and the commander, scenario and run
 * resources, served by Jersey on the Jetty context of this instance.
 */
public class RestApiStarter {

    private static final @NotNull Logger log = LoggerFactory.getLogger(RestApiStarter.class);

    private final @NotNull JettyServerHost jettyServerHost;
    private final @NotNull RuntimeConfiguration config;
    private final @NotNull ScenarioReader scenarioReader;
    private final @NotNull AgentMetrics agentMetrics;
    /**
     * The single-thread REST executor; every resource hands its work to it.
     */
    private final @NotNull ExecutorService executor;
    private final @NotNull LicenseLoader licenseLoader;

    @Inject
    public RestApiStarter(
            final @NotNull JettyServerHost jettyServerHost,
            final @NotNull RuntimeConfiguration config,
            final @NotNull ScenarioReader scenarioReader,
            final @NotNull AgentMetrics agentMetrics,
            final @CommanderRestMode @NotNull ExecutorService executor,
            final @NotNull LicenseLoader licenseLoader,
            final @CommanderAgentCommunication @NotNull ServerTransport serverTransport) {
        this.jettyServerHost = jettyServerHost;
        this.config = config;
        this.scenarioReader = scenarioReader;
        this.agentMetrics = agentMetrics;
        this.executor = executor;
        this.licenseLoader = licenseLoader;
    }

    /**
     * Needs REST enabled. When REST is disabled, getHandler() returns null, the addServlet call
     * throws, and the catch turns that into a failed future. Any other failing step also fails the
     * future, and steps already done are not undone.
     */
    public @NotNull CompletableFuture<Void> start() {
        try {
            final File directory = config.getScenarioDirectory();
            final FileScenarioStore scenarioStore = new FileScenarioStore(directory, scenarioReader);
            // Metadata is synced and the run store initialized before any resource is registered,
            // so no resource exists until both stores are prepared.
            scenarioStore.syncMetadata();
            final JsonRunStore runStore = new JsonRunStore(directory);
            runStore.initialize();

            final CommanderController controller = new CommanderController(
                    config, jettyServerHost, agentMetrics, scenarioReader, runStore, licenseLoader);

            final ResourceConfig resourceConfig = new ResourceConfig();
            // JacksonFeature lets Jersey read and write JSON bodies through Jackson.
            resourceConfig.register(JacksonFeature.class);
            resourceConfig.register(CommanderResourceFactory.newInstance(controller, executor));
            resourceConfig.register(ScenarioResourceFactory.newInstance(scenarioStore, executor));
            resourceConfig.register(RunResourceFactory.newInstance(controller, runStore, scenarioStore, executor));

            // The resources answer through AsyncResponse, so the servlet must support async.
            final ServletHolder holder = new ServletHolder(new ServletContainer(resourceConfig));
            holder.setAsyncSupported(true);
            final ServletContextHandler context = jettyServerHost.getHandler();
            context.addServlet(holder, "/*");

            // The started message is logged once the servlet is installed, not when Jetty begins
            // listening.
            log.info(CommanderController.STARTED_MESSAGE);
            return CompletableFuture.completedFuture(null);
        } catch (final Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
