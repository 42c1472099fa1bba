package commander;

import app.cli.CommandLineArgs;
import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.metrics.AgentMetrics;
import app.metrics.InfluxReporterConfig;
import app.rest.JettyServerHost;
import app.rest2.RestConfig;
import app.scenario.ScenarioIndex;
import app.scenario2.ScenarioMapper;
import app.state.ScenarioState;
import app.state.ScenarioStatus;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;
import com.hivemq.swarm.SwarmRunner;
import com.hivemq.swarm.scenario.xml.ScenarioReader;
import hsw.agent.CommanderListener;
import hsw.config.RuntimeConfiguration;
import hsw.env.EnvReader;
import licensing.ioc.DaggerLicensingComponent;
import licensing.ioc.LicenseLoader;
import swarm.agent.ioc.DaggerAgentComponent;
import swarm.component.DaggerHandshakeComponent;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A commander in NORMAL mode with its agents, built as the program builds them, against the MQTT
 * broker on 127.0.0.1:1883.
 */
class CommanderRunTest {

    private static final String ONE_CLIENT = group("cg1", 1);

    @TempDir
    Path home;

    /**
     * One process with an agent and a commander, as config.xml configures both: the scenario's
     * two stages reach the broker in order and the run ends with the runner shut down.
     */
    @Test
    void twoStageScenarioRunsToTheEnd() throws Exception {
        // Commander's log is captured to check the finish message and the stage progress line.
        final Logger commanderLog = (Logger) LoggerFactory.getLogger(Commander.class);
        final ListAppender<ILoggingEvent> logged = new ListAppender<>();
        logged.start();
        commanderLog.addAppender(logged);
        final Set<String> seen = ConcurrentHashMap.newKeySet();
        // Connected before the run starts so no publish of the scenario is missed.
        final MqttClient observer = observer(seen, "commander-test-observer");
        try {
            // Agent and commander share this port: the agent binds it and the commander's only
            // slot points to it.
            final int agentPort = freePort();
            final CommanderConfig commanderConfig = CommanderConfig.builder()
                    .withAgents(List.of(new AgentSlot("127.0.0.1", agentPort))).build();
            final RuntimeConfiguration config = RuntimeConfiguration.builder()
                    .withAgentConfig(CommunicationEndpoint.builder().withBindAddress("127.0.0.1").withBindPort(agentPort).build())
                    .withCommanderConfig(commanderConfig)
                    .withScenario(new ScenarioReader(new CommandLineArgs()).readScenarioString(twoStages()))
                    .withRestConfig(RestConfig.defaults())
                    .withMetricsConfig(InfluxReporterConfig.defaultConfig())
                    .withScenarioDirectory(dir("scenario"))
                    .withScenarioDependenciesDirectory(dir("deps"))
                    .build();
            // start() completing is only the start of the run; its end is detected below.
            SwarmRunner.builder().setConfig(config).setLicense(license(dir("license"))).setCommandLineConfig(new CommandLineArgs())
                    .build().start().get(30, TimeUnit.SECONDS);

            // The run's end shows as the commander transport's event loop shutting down; this
            // polls every 100 ms for up to 30 s.
            final long end = System.currentTimeMillis() + 30_000;
            while (!commanderConfig.getTransport().getEventLoopGroup().isShuttingDown()) {
                assertFalse(System.currentTimeMillis() > end, "the run did not end");
                Thread.sleep(100);
            }
            awaitSeen(seen, "commander-test/one=first");
            awaitSeen(seen, "commander-test/two=second");
            // Compared with the message exactly as the commander formats it; "(2/2)" marks the
            // second of two stages.
            assertTrue(logged.list.stream().anyMatch(e -> e.getFormattedMessage().equals(Commander.SCENARIO_FINISHED_MESSAGE)));
            assertTrue(logged.list.stream().anyMatch(e -> e.getFormattedMessage().endsWith("Stage with id 's2' (2/2).")));
        } finally {
            commanderLog.detachAppender(logged);
            // Disconnected and closed in finally so a failed test leaves no client under this id
            // on the broker.
            observer.disconnect();
            observer.close();
        }
    }

    /**
     * Two agents in one process: a stage that goes on with an already connected client group is
     * refused by the agent that does not hold its clients and taken by the one that does.
     */
    @Test
    void connectedGroupGoesOnWhereItsClientsAre() throws Exception {
        final Set<String> seen = ConcurrentHashMap.newKeySet();
        final MqttClient observer = observer(seen, "commander-test-observer-2");
        // Each endpoint gets its own free port so both agents can listen in one process.
        final CommunicationEndpoint first = endpoint();
        final CommunicationEndpoint second = endpoint();
        final CommanderConfig config = CommanderConfig.builder().withAgents(List.of(
                new AgentSlot("127.0.0.1", first.getBindPort()), new AgentSlot("127.0.0.1", second.getBindPort()))).build();
        try {
            startAgent(first);
            startAgent(second);
            // s1 connects one client each of cg1 and cg2; s2 publishes "moved" from cg2 and
            // disconnects it; s3 then disconnects cg1 on the agent holding it.
            final Commander commander = commander(config, metrics(new MetricRegistry()), index(group("cg1", 1) + group("cg2", 1),
                    "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/></lifecycle>"
                            + "<lifecycle id=\"l2\" clientGroup=\"cg2\"><connect/></lifecycle></stage>"
                            + "<stage id=\"s2\"><lifecycle id=\"l3\" clientGroup=\"cg2\">"
                            + "<publish topicGroup=\"tg2\" count=\"1\" message=\"moved\"/><disconnect/></lifecycle></stage>"
                            + "<stage id=\"s3\"><lifecycle id=\"l4\" clientGroup=\"cg1\"><disconnect/></lifecycle></stage>"));
            commander.start().get(10, TimeUnit.SECONDS);

            assertEquals(ScenarioStatus.SCENARIO_FINISHED, commander.getResultFuture().get(30, TimeUnit.SECONDS).getState());
            awaitSeen(seen, "commander-test/two=moved");
        } finally {
            observer.disconnect();
            observer.close();
            // All three transports, the commander's and both agents', are shut down whatever the
            // outcome.
            config.getTransport().shutdown();
            first.getTransport().shutdown();
            second.getTransport().shutdown();
        }
    }

    /**
     * An agent nobody listens for: every attempt is made, then start() fails and the run ends in
     * CONNECTION_FAILED.
     */
    @Test
    void unreachableAgentEndsInConnectionFailedAfterTheRetries() throws Exception {
        final AgentSlot agent = new AgentSlot("127.0.0.1", freePort());
        final CommanderConfig config = CommanderConfig.builder().withAgents(List.of(agent))
                .withRetries(3).withTimeout(TimeUnit.MILLISECONDS.toNanos(50)).build();
        try {
            final Commander commander = commander(config, metrics(new MetricRegistry()), oneStage());
            // Not awaited here: the result future is checked first, then start()'s own failure.
            final CompletableFuture<Void> started = commander.start();

            final ScenarioState result = commander.getResultFuture().get(10, TimeUnit.SECONDS);
            assertEquals(ScenarioStatus.CONNECTION_FAILED, result.getState());
            // The slot's sequence reaches 3, equal to the retries setting.
            assertEquals(3, agent.currentSequence());
            assertThrows(ExecutionException.class, () -> started.get(1, TimeUnit.SECONDS));
        } finally {
            config.getTransport().shutdown();
        }
    }

    /**
     * The licence allows 50 clients: 51 are refused before any agent is contacted.
     */
    @Test
    void clientsPastTheLicenceLimitAreRefusedBeforeConnecting() throws Exception {
        final AgentSlot agent = new AgentSlot("127.0.0.1", freePort());
        final CommanderConfig config = CommanderConfig.builder().withAgents(List.of(agent)).build();
        try {
            final Commander commander = commander(config, metrics(new MetricRegistry()),
                    index(group("cg1", 51), "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/></lifecycle></stage>"));

            assertThrows(ExecutionException.class, () -> commander.start().get(1, TimeUnit.SECONDS));
            assertEquals(ScenarioStatus.SCENARIO_FAILED, commander.getResultFuture().get(1, TimeUnit.SECONDS).getState());
            // The slot's sequence stays 0: the agent was never tried.
            assertEquals(0, agent.currentSequence());
        } finally {
            config.getTransport().shutdown();
        }
    }

    /**
     * REST mode builds a commander per run on one metric registry: the connected-agents gauge
     * must follow the current run, not the first one.
     */
    @Test
    void connectedAgentsGaugeFollowsTheCurrentRun() throws Exception {
        final MetricRegistry registry = new MetricRegistry();
        final AgentMetrics metrics = metrics(registry);
        // A bound ServerSocket completes TCP connections into its backlog without accept(), so the
        // commander counts the agent as connected though nothing answers.
        try (ServerSocket agent = new ServerSocket(0)) {
            final CommanderConfig config = CommanderConfig.builder()
                    .withAgents(List.of(new AgentSlot("127.0.0.1", agent.getLocalPort()))).build();
            try {
                final Commander first = commander(config, metrics, oneStage());
                first.start().get(10, TimeUnit.SECONDS);
                assertEquals(1, gauge(registry));
                assertEquals(ScenarioStatus.SCENARIO_STOPPED, first.forceStop().get(10, TimeUnit.SECONDS).getState());

                // Building the second commander on the same metrics, without starting it, already
                // moves the gauge to the new run, which has no agents connected.
                commander(config, metrics, oneStage());
                assertEquals(0, gauge(registry));
            } finally {
                config.getTransport().shutdown();
            }
        }
    }

    /**
     * As SwarmRunner builds the commander of a run.
     */
    static Commander commander(final CommanderConfig config, final AgentMetrics metrics, final ScenarioIndex scenario) throws Exception {
        // Each commander gets its own JettyServerHost and a licence loaded from a new, empty
        // temporary directory.
        return DaggerHandshakeComponent.builder()
                .withCommanderConfig(config)
                .withAgentMetrics(metrics)
                .withJettyServerHost(new JettyServerHost(RestConfig.defaults()))
                .withScenarioIndex(scenario)
                .withLicense(license(Files.createTempDirectory("license").toFile()))
                .build()
                .getCommander();
    }

    /**
     * All parts take defaults except the registry, which a test may share between commanders.
     */
    static AgentMetrics metrics(final MetricRegistry registry) {
        return new AgentMetrics(registry, new JettyServerHost(RestConfig.defaults()), InfluxReporterConfig.defaultConfig());
    }

    private static Object gauge(final MetricRegistry registry) {
        // Reads the gauge registered under COMMANDER_AGENTS_CONNECTED_GAUGE as the registry holds
        // it at the time of the call.
        return ((Gauge<?>) registry.getGauges().get(AgentMetrics.COMMANDER_AGENTS_CONNECTED_GAUGE)).getValue();
    }

    private static LicenseLoader license(final File directory) {
        // An environment with no variables, so the licence loader has only the given directory to
        // read.
        final EnvReader env = new EnvReader(new EnvReader.Provider() {
            @Override
            public Map<String, String> getEnvironment() {
                return Map.of();
            }

            @Override
            public String getEnv(final String name) {
                return null;
            }
        });
        return DaggerLicensingComponent.builder().withLicenseDirectory(directory).withEnvReader(env).build().getLicenseLoader();
    }

    private File dir(final String name) throws Exception {
        // createDirectories does not fail when the folder exists, so startAgent can ask for "deps"
        // and "scenario" once per agent.
        return Files.createDirectories(home.resolve(name)).toFile();
    }

    static ScenarioIndex index(final String clientGroups, final String stages) throws Exception {
        // Parses the scenario XML, then converts it into the ScenarioIndex the commander runs.
        return new ScenarioMapper(new ScenarioReader(new CommandLineArgs()).readScenarioString(scenario(clientGroups, stages))).convert();
    }

    private static ScenarioIndex oneStage() throws Exception {
        return index(ONE_CLIENT, "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/><disconnect/></lifecycle></stage>");
    }

    private static String twoStages() {
        return scenario(ONE_CLIENT, "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/>"
                + "<publish topicGroup=\"tg1\" count=\"1\" message=\"first\"/></lifecycle></stage>"
                + "<stage id=\"s2\"><lifecycle id=\"l2\" clientGroup=\"cg1\">"
                + "<publish topicGroup=\"tg2\" count=\"1\" message=\"second\"/><disconnect/></lifecycle></stage>");
    }

    static String group(final String id, final int count) {
        // Two digits in the pattern allow up to 100 distinct ids, from commander-test-cg1-00 to
        // commander-test-cg1-99 for group cg1.
        return "<clientGroup id=\"" + id + "\"><clientIdPattern>commander-test-" + id + "-[0-9]{2}</clientIdPattern><count>" + count + "</count></clientGroup>";
    }

    private static String scenario(final String clientGroups, final String stages) {
        // tg1 and tg2 each name a single topic under commander-test/, which the observer's
        // wildcard subscription covers.
        return "<scenario>"
                + "<brokers><broker id=\"b1\"><address>127.0.0.1</address><port>1883</port></broker></brokers>"
                + "<clientGroups>" + clientGroups + "</clientGroups>"
                + "<topicGroups><topicGroup id=\"tg1\"><topicNamePattern>commander-test/one</topicNamePattern><count>1</count></topicGroup>"
                + "<topicGroup id=\"tg2\"><topicNamePattern>commander-test/two</topicNamePattern><count>1</count></topicGroup></topicGroups>"
                + "<stages>" + stages + "</stages></scenario>";
    }

    /**
     * Records every "topic=payload" published under commander-test/.
     */
    private static MqttClient observer(final Set<String> seen, final String clientId) throws Exception {
        // MemoryPersistence keeps the client's in-flight state in memory, so nothing is written to
        // disk.
        final MqttClient observer = new MqttClient("tcp://127.0.0.1:1883", clientId, new MemoryPersistence());
        observer.connect();
        // The callback runs on the client's own thread, hence the concurrent set shared with the
        // test thread.
        observer.subscribe("commander-test/#", (topic, message) -> seen.add(topic + "=" + new String(message.getPayload())));
        return observer;
    }

    /**
     * The broker passes publishes on asynchronously, so they may reach the observer after the
     * run has ended.
     */
    private static void awaitSeen(final Set<String> seen, final String message) throws Exception {
        // Polls every 50 ms for up to 10 s; the failure message lists everything seen so far.
        final long end = System.currentTimeMillis() + 10_000;
        while (!seen.contains(message)) {
            assertFalse(System.currentTimeMillis() > end, message + " not seen in " + seen);
            Thread.sleep(50);
        }
    }

    private static CommunicationEndpoint endpoint() throws Exception {
        // The number from freePort is bound later by the agent itself.
        return CommunicationEndpoint.builder().withBindAddress("127.0.0.1").withBindPort(freePort()).build();
    }

    /**
     * As SwarmRunner starts an agent, without its restart after the commander leaves.
     */
    private void startAgent(final CommunicationEndpoint endpoint) throws Exception {
        // The agent's runtime configuration carries the same endpoint it is bound to, with default
        // REST and metrics settings.
        final CommanderListener agent = DaggerAgentComponent.builder()
                .bindCommunicationEndpoint(endpoint)
                .bindAgentMetrics(metrics(new MetricRegistry()))
                .bindJettyServerHost(new JettyServerHost(RestConfig.defaults()))
                .bindDataDirectory(dir("deps"))
                .bindRuntimeConfiguration(RuntimeConfiguration.builder().withAgentConfig(endpoint).withRestConfig(RestConfig.defaults())
                        .withMetricsConfig(InfluxReporterConfig.defaultConfig()).withScenarioDirectory(dir("scenario"))
                        .withScenarioDependenciesDirectory(dir("deps")).build())
                .build()
                .getCommanderListener();
        agent.start();
        // Waits until the agent listens, so a commander started next can connect on its first
        // attempt.
        agent.getListeningFuture().get(10, TimeUnit.SECONDS);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose; the socket is closed on return, leaving only the number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
