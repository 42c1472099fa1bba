package app.mqtt;

import com.codahale.metrics.MetricRegistry;
import com.google.common.collect.ImmutableList;
import com.hivemq.swarm.scenario.xml.ScenarioReader;
import app.cli.CommandLineArgs;
import app.extension.ExtensionRegistryImpl;
import app.filter.TopicFilterGenerators;
import app.matching.PublishPredicates;
import app.message.ChunkAcceptedMessage;
import app.message.ChunkStartMessage;
import app.message.ChunkMessage;
import app.message.ChunkFinishedMessage;
import app.metrics.AgentMetrics;
import app.naming.TopicNameGenerators;
import app.rest.JettyServerHost;
import app.rest2.RestConfig;
import app.scenario.ScenarioHolder;
import app.scenario.action.DisconnectMethod;
import app.scenario2.ScenarioMapper;
import chunks.Chunk;
import hsw.agent.AgentHandshakeHandler;
import hsw.clientid.ClientIdentifierCache;
import hsw.payload.PayloadGeneratorFactory;
import hsw.transport.ServerTransport;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.HashedWheelTimer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import swarm.agent.ioc.SwarmModule;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Lifecycles run by the agent's clients (ClientAdapter on the MQTT stand-in) against the MQTT
 * broker on 127.0.0.1:1883; scenarios go through ScenarioReader and ScenarioMapper, chunks through
 * the agent's handshake handler, as the program hands them on.
 */
class ClientAdapterTest {

    /**
     * A per-test directory, used as the scenario-dependencies directory.
     */
    @TempDir
    File dependencies;

    /**
     * All metrics go to this registry, which count() and awaitCount() read.
     */
    private final MetricRegistry registry = new MetricRegistry();
    private final HashedWheelTimer timer = new HashedWheelTimer();
    private final ServerTransport clientLoop = new SwarmModule().provideEventLoopGroup();
    /**
     * Set by agent() and shut down in tearDown.
     */
    private AgentMetrics metrics;

    @AfterEach
    void tearDown() {
        timer.stop();
        clientLoop.shutdown();
        metrics.shutdown();
    }

    private AgentContext agent(final String stages, final String groups, final String topics) throws Exception {
        final ScenarioHolder holder = new ScenarioHolder();
        // Every scenario has the broker b and a subscription "all" that covers topic group t with
        // a wildcard. Stages given without their own stage element are wrapped in stage "s".
        holder.setScenario(new ScenarioMapper(new ScenarioReader(new CommandLineArgs()).readScenarioString("<scenario>"
                + "<brokers><broker id=\"b\"><address>127.0.0.1</address><port>1883</port></broker></brokers>"
                + "<clientGroups>" + groups + "</clientGroups><topicGroups>" + topics + "</topicGroups>"
                + "<subscriptions><subscription id=\"all\"><topicGroup>t</topicGroup><wildCard>true</wildCard></subscription></subscriptions>"
                + "<stages>" + (stages.startsWith("<stage") ? stages : "<stage id=\"s\">" + stages + "</stage>") + "</stages></scenario>")).convert());
        final ExtensionRegistryImpl extensions = new ExtensionRegistryImpl();
        // No Influx config, so no reporter is started.
        metrics = new AgentMetrics(registry, new JettyServerHost(new RestConfig(false, ImmutableList.of(), ImmutableList.of())), null);
        return AgentContextFactory.newInstance(new TopicFilterGenerators(), new TopicNameGenerators(), new ClientIdentifierCache(),
                new PublishPredicates(), new PayloadGeneratorFactory(extensions, dependencies), holder, metrics, extensions, timer,
                dependencies, clientLoop, new SwarmModule().provideRateLimiter());
    }

    private static String group(final String id, final int count, final String version) {
        // Client ids follow agent-test-<id>-[0-9]; for example, group("g", 2, ...) gives
        // agent-test-g-0 and agent-test-g-1.
        return "<clientGroup id=\"" + id + "\"><clientIdPattern>agent-test-" + id + "-[0-9]</clientIdPattern><count>" + count
                + "</count><mqttVersion>" + version + "</mqttVersion></clientGroup>";
    }

    /**
     * Starts one chunk per lifecycle on the handshake handler and waits until all report done.
     */
    private static void run(final AgentContext context, final String... lifecycles) throws Exception {
        // The handler runs on an in-memory channel with no network, and its replies are read with
        // readOutbound.
        final EmbeddedChannel channel = new EmbeddedChannel(new AgentHandshakeHandler(context));
        for (int id = 0; id < lifecycles.length; id++) {
            // Each chunk covers the whole client group, starting at index 0; the message id is the
            // lifecycle's index.
            final int count = context.getScenario().getClientGroup(lifecycles[id]).getClientCount();
            channel.writeInbound(new ChunkMessage(new Chunk(count, 0, lifecycles[id]), id));
            // Each chunk must be accepted before any start is sent.
            assertInstanceOf(ChunkAcceptedMessage.class, channel.readOutbound());
        }
        for (int id = 0; id < lifecycles.length; id++) {
            // All starts are sent after all the accepts, so the lifecycles run at the same time;
            // the watcher and dropper tests rely on this.
            channel.writeInbound(new ChunkStartMessage(id));
        }
        final long end = System.currentTimeMillis() + 30_000;
        for (int done = 0; done < lifecycles.length; ) {
            // Runs tasks queued on the embedded channel so that finish messages can be written.
            channel.runPendingTasks();
            final Object message = channel.readOutbound();
            if (message != null) {
                // Anything else in the outbound queue fails the test; only finish messages count
                // toward done.
                assertInstanceOf(ChunkFinishedMessage.class, message);
                done++;
            } else {
                assertTrue(System.currentTimeMillis() < end, "lifecycles did not end");
                Thread.sleep(20);
            }
        }
    }

    private long count(final String name) {
        return registry.counter(name).getCount();
    }

    /**
     * Counters can change after a lifecycle ends, so this polls for up to 20 seconds and then
     * asserts, naming the counter.
     */
    private void awaitCount(final String name, final long expected) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        while (count(name) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, count(name), name);
    }

    /**
     * Two clients subscribe to the topic group, each publishes three messages to its own topic and
     * waits for all six; the counters add up, and MQTT 5 also measures the latency.
     */
    @ParameterizedTest
    @EnumSource(names = {"MQTT_5_0", "MQTT_3_1_1"})
    void clientsReceiveEachOthersMessages(final com.hivemq.client.mqtt.MqttVersion version) throws Exception {
        // After a one-second delay so both subscriptions are in place, each client publishes three
        // messages, and each waits for all six.
        final AgentContext context = agent("<lifecycle id=\"l\" clientGroup=\"g\"><connect/><subscribe to=\"all\" qos=\"1\"/>"
                        + "<delay duration=\"1s\"/><publish topicGroup=\"t\" qos=\"1\" count=\"3\" waitForAck=\"true\" message=\"hello\"/>"
                        + "<receive from=\"all\" count=\"6\" timeOut=\"10s\"/><disconnect/></lifecycle>",
                group("g", 2, version.name()),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/" + version + "/[0-9]</topicNamePattern><count>2</count></topicGroup>");

        run(context, "l");

        assertEquals(2, count(AgentMetrics.AGENT_CONNECT_SUCCESSFUL_COUNT));
        assertEquals(2, count(AgentMetrics.AGENT_SUBSCRIBE_SUCCESSFUL_COUNT));
        // Outgoing: two clients times three publishes gives 6.
        assertEquals(6, count(AgentMetrics.AGENT_PUBLISH_OUTGOING_COUNT));
        assertEquals(6, count(AgentMetrics.AGENT_PUBLISH_SUCCESSFUL_COUNT));
        // Incoming: each of the two clients receives all six messages, giving 12.
        assertEquals(12, count(AgentMetrics.AGENT_PUBLISH_INCOMING_COUNT));
        // Both clients have disconnected, so no connection is left.
        assertEquals(0, count(AgentMetrics.AGENT_CONNECTION_COUNT));
        // Latency is recorded for every incoming message under MQTT 5, giving 12, and never under
        // 3.1.1.
        assertEquals(version == com.hivemq.client.mqtt.MqttVersion.MQTT_5_0 ? 12 : 0,
                registry.histogram(AgentMetrics.AGENT_END_TO_END_LATENCY_HISTOGRAM).getCount());
    }

    /**
     * A client with a will disconnects in the given way while another one listens on the will's
     * topic: only a dropped connection (closed socket, keep-alive run out) sends the will. (The broker
     * here checks keep-alives only every six seconds or so, hence the long watch for that one.)
     */
    @ParameterizedTest
    @EnumSource(DisconnectMethod.class)
    void onlyDroppedConnectionsSendTheWill(final DisconnectMethod method) throws Exception {
        // The watcher waits 14 s for the keep-alive case and 4 s otherwise. The enum name becomes
        // the XML value; for example, SIMULATE_KEEPALIVE_TIME_OUT turns into
        // simulate-keepalive-time-out and then simulate-keepalive-timeout.
        final AgentContext context = agent("<lifecycle id=\"watch\" clientGroup=\"w\"><connect/><subscribe to=\"all\" qos=\"1\"/>"
                        + "<delay duration=\"" + (method == DisconnectMethod.SIMULATE_KEEPALIVE_TIME_OUT ? "14s" : "4s") + "\"/><disconnect/></lifecycle>"
                        + "<lifecycle id=\"drop\" clientGroup=\"d\"><connect keepAlive=\"1s\"><will topicGroup=\"t\" message=\"gone\"/></connect>"
                        + "<delay duration=\"1s\"/><disconnect method=\"" + method.name().toLowerCase().replace('_', '-')
                        .replace("time-out", "timeout") + "\"/></lifecycle>",
                group("w", 1, "MQTT_5_0") + group("d", 1, "MQTT_3_1_1"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/will/" + method + "</topicNamePattern><count>1</count></topicGroup>");

        run(context, "watch", "drop");

        // Only a disconnect sent with a DISCONNECT message keeps the will back; every other method
        // delivers it once.
        assertEquals(method == DisconnectMethod.WITH_DISCONNECT_MESSAGE ? 0 : 1, count(AgentMetrics.AGENT_PUBLISH_INCOMING_COUNT));
        // The dropped connection may be counted off only after the lifecycles finish, hence the
        // wait.
        awaitCount(AgentMetrics.AGENT_CONNECTION_COUNT, 0);
    }

    /**
     * With auto-reconnect, a client whose keep-alive ran out is connected again by itself, until
     * the batch disconnects it.
     */
    @Test
    void autoReconnectRestoresALostConnection() throws Exception {
        final AgentContext context = agent("<lifecycle id=\"l\" clientGroup=\"g\"><connect keepAlive=\"1s\" autoReconnect=\"true\"/>"
                        + "<disconnect method=\"simulate-keepalive-timeout\"/></lifecycle>",
                group("g", 1, "MQTT_3_1_1"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/reconnect</topicNamePattern><count>1</count></topicGroup>");
        final Chunk chunk = new Chunk(1, 0, "l");
        // Drives the batch directly, without the handshake handler, so the connection can be
        // watched while it is still open.
        final ClientBatch batch = new ClientBatch(context, chunk);

        // Blocks until the lifecycle has run, including the simulated keep-alive time-out.
        batch.connect(new ChunkMessage(chunk, 1)).blockingAwait();

        // The count first falls to 0 when the connection is lost, then returns to 1 when the
        // client reconnects by itself.
        awaitCount(AgentMetrics.AGENT_CONNECTION_COUNT, 0);
        awaitCount(AgentMetrics.AGENT_CONNECTION_COUNT, 1);
        // Only the batch's disconnect ends the reconnected client.
        batch.disconnect().get(10, TimeUnit.SECONDS);
        awaitCount(AgentMetrics.AGENT_CONNECTION_COUNT, 0);
    }

    /**
     * A subscription with an acknowledgement delay still gets every message; a rated loop spaces
     * its runs, and the timer around it lands in the registry.
     */
    @Test
    void delayedAcknowledgementLoopAndTimer() throws Exception {
        // Three runs at 5 per second are spaced 200 ms apart. QoS 2 with a 100 ms acknowledgement
        // delay must still deliver all three messages.
        final AgentContext context = agent("<lifecycle id=\"l\" clientGroup=\"g\"><connect/><subscribe to=\"all\" qos=\"2\" ackDelay=\"100ms\"/>"
                        + "<startTimer id=\"loop\"/><for times=\"3\" rate=\"5/s\"><publish topicGroup=\"t\" qos=\"2\" message=\"x\"/></for>"
                        + "<receive from=\"all\" count=\"3\" timeOut=\"10s\"/><stopTimer id=\"loop\"/><disconnect/></lifecycle>",
                group("g", 1, "MQTT_3_1_1"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/ack</topicNamePattern><count>1</count></topicGroup>");

        run(context, "l");

        assertEquals(3, count(AgentMetrics.AGENT_PUBLISH_INCOMING_COUNT));
        // One start/stop pair gives a single timer sample.
        assertEquals(1, registry.histogram(AgentMetrics.TIMER_PREFIX + "loop").getCount());
        // Three runs 200 ms apart span at least 400 ms.
        assertTrue(registry.histogram(AgentMetrics.TIMER_PREFIX + "loop").getSnapshot().getMax() >= TimeUnit.MILLISECONDS.toNanos(400));
    }

    /**
     * The stage's time-out ends a lifecycle that would publish for a minute; the stage counts it
     * done.
     */
    @Test
    void stageTimeOutEndsTheLifecycle() throws Exception {
        // 600 messages at 10 per second would take a minute; the stage's 1 s time-out cuts it
        // short.
        final AgentContext context = agent("<stage id=\"s\" timeout=\"1s\"><lifecycle id=\"l\" clientGroup=\"g\"><connect/>"
                        + "<publish topicGroup=\"t\" message=\"tick\" count=\"600\" rate=\"10/s\"/><disconnect/></lifecycle></stage>",
                group("g", 1, "MQTT_5_0"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/slow</topicNamePattern><count>1</count></topicGroup>");
        final long start = System.nanoTime();

        run(context, "l");

        // Finishing well under five seconds shows the time-out ended the lifecycle.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
        // About one second at 10 per second gives roughly ten publishes, well under 30.
        assertTrue(count(AgentMetrics.AGENT_PUBLISH_OUTGOING_COUNT) < 30);
    }

    /**
     * A second receive on the same subscription waits for publishes of its own, not the ones the
     * first receive took: the timer between them runs until the second pair arrives.
     */
    @Test
    void secondReceiveWaitsForNewPublishes() throws Exception {
        // The publisher sends pair "a" after 1 s and pair "b" 2 s later. The receiver's first
        // receive takes pair a, and the timer then runs until pair b arrives.
        final AgentContext context = agent("<lifecycle id=\"r\" clientGroup=\"r\"><connect/><subscribe to=\"all\" qos=\"1\"/>"
                        + "<receive from=\"all\" count=\"2\" timeOut=\"10s\"/><startTimer id=\"second\"/>"
                        + "<receive from=\"all\" count=\"2\" timeOut=\"10s\"/><stopTimer id=\"second\"/><disconnect/></lifecycle>"
                        + "<lifecycle id=\"p\" clientGroup=\"p\"><connect/><delay duration=\"1s\"/><publish topicGroup=\"t\" qos=\"1\" count=\"2\" message=\"a\"/>"
                        + "<delay duration=\"2s\"/><publish topicGroup=\"t\" qos=\"1\" count=\"2\" message=\"b\"/><disconnect/></lifecycle>",
                group("r", 1, "MQTT_5_0") + group("p", 1, "MQTT_3_1_1"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/pairs</topicNamePattern><count>1</count></topicGroup>");

        run(context, "r", "p");

        assertEquals(1, registry.histogram(AgentMetrics.TIMER_PREFIX + "second").getCount());
        // At least 1.5 s between the receives shows the second receive did not reuse pair a.
        assertTrue(registry.histogram(AgentMetrics.TIMER_PREFIX + "second").getSnapshot().getMax() >= TimeUnit.MILLISECONDS.toNanos(1500));
    }

    /**
     * Nothing matches the receive, so the client's lifecycle fails with a time-out after the
     * receive's time-out; the client stays connected until the batch is disconnected.
     */
    @Test
    void receiveTimesOut() throws Exception {
        final AgentContext context = agent("<lifecycle id=\"l\" clientGroup=\"g\"><connect/><subscribe to=\"all\"/>"
                        + "<receive from=\"all\" count=\"1\" timeOut=\"1s\"/><disconnect/></lifecycle>",
                group("g", 1, "MQTT_5_0"),
                "<topicGroup id=\"t\"><topicNamePattern>agent-test/silent</topicNamePattern><count>1</count></topicGroup>");
        final Chunk chunk = new Chunk(1, 0, "l");
        final ClientBatch batch = new ClientBatch(context, chunk);
        final long start = System.nanoTime();

        // blockingAwait rethrows the failure wrapped in a RuntimeException.
        final RuntimeException failure = assertThrows(RuntimeException.class, () -> batch.connect(new ChunkMessage(chunk, 1)).blockingAwait());

        // The cause is the receive's time-out.
        assertInstanceOf(TimeoutException.class, failure.getCause());
        // The failure comes only after the receive's 1 s time-out.
        assertTrue(System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
        // The failed lifecycle does not close the connection.
        assertEquals(1, count(AgentMetrics.AGENT_CONNECTION_COUNT));
        batch.disconnect().get(10, TimeUnit.SECONDS);
        awaitCount(AgentMetrics.AGENT_CONNECTION_COUNT, 0);
    }
}
