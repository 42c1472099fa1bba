/*
 * Reads the bundled example scenario and a template from paths relative to the working directory,
 * converts each into a ScenarioIndex and checks the values agents would use. These are brokers,
 * phases, the connection state across lifecycles, client ids, topic filters and names, payloads
 * and wait patterns. Each check runs the reader, then ScenarioMapper, then the generator classes,
 * so the asserts tie the file contents and the generators together. The template test passes its
 * variables as name=value pairs through CommandLineArgs.
 */
package app.scenario2;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.cli.CommandLineArgs;
import app.filter.TopicFilterGenerators;
import app.matching.PublishPredicates;
import app.naming.TopicNameGenerators;
import app.scenario.ScenarioIndex;
import app.scenario.action.Action.ActionType;
import app.scenario.action.ConnectAction;
import app.scenario.action.DelayAction;
import app.scenario.action.ForAction;
import app.scenario.action.PublishAction;
import app.scenario.action.ReceiveAction;
import app.scenario.action.SubscribeAction;
import hsw.clientid.ClientIdentifierCache;
import hsw.lifecycle.Broker;
import hsw.payload.PayloadGeneratorFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reads the README's example scenario and a template through ScenarioReader and ScenarioMapper and
 * checks what the agents get from them.
 */
class ExampleScenarioTest {

    /**
     * Copies the remaining bytes and decodes them as UTF-8, which moves the buffer's position to
     * its limit.
     */
    private static @org.jetbrains.annotations.NotNull String text(final java.nio.ByteBuffer buffer) {
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    void exampleScenario_givesTheAgentsClientsTopicsPayloadsAndWaitPatterns() throws Exception {
        // The relative path requires the project root as the working directory.
        final var entity = new ScenarioReader(new CommandLineArgs())
                .readScenarioFile(new File("example/scenario/example-scenario.xml"));
        final ScenarioIndex index = new ScenarioMapper(entity).convert();
        final var config = index.getScenario();

        assertEquals(new Broker("127.0.0.1", 1883, Broker.Transport.TCP), config.getBrokers().get("local"));
        // Phases keep the file order: 'setup', then 'run'.
        assertEquals(List.of("setup", "run"), config.getPhases().stream().map(p -> p.getPhaseId()).toList());
        // the subscribers stay connected from "setup" into "run"
        assertTrue(index.getLifeCycleInfo("subscribe").isConnectedAtEnd());
        assertTrue(index.getLifeCycleInfo("receive").isConnectedAtStart());
        assertFalse(index.getLifeCycleInfo("receive").isConnectedAtEnd());

        final var subscribers = index.getClientGroup("receive");
        final var ids = new ClientIdentifierCache();
        // Index 1 of the 'receive' group yields 'subscriber-1'.
        assertEquals("subscriber-1", ids.getClientIdentifier(subscribers, 1).toString());

        // The second node of the 'subscribe' lifecycle is the subscribe action.
        final var subscribe = (SubscribeAction) index.getLifeCycleInfo("subscribe").getNodes().get(1);
        assertEquals(List.of("allSensors"), subscribe.getSubscriptionIds());
        assertEquals(MqttQos.AT_LEAST_ONCE, subscribe.getQos());
        // The generator for 'allSensors', called with 0 and 2, yields the single filter
        // 'example/+'.
        assertEquals(List.of("example/+"), new TopicFilterGenerators()
                .getFilterGenerator("allSensors", subscribe.getTopicFilters().get(0)).getTopicFilters(0, 2));

        final var publishNodes = index.getLifeCycleInfo("publish").getNodes();
        assertEquals(List.of(ActionType.CONNECT, ActionType.DELAY, ActionType.FOR, ActionType.DISCONNECT),
                publishNodes.stream().map(a -> a.getType()).toList());
        final var connect = (ConnectAction) publishNodes.get(0);
        // The connect action lists every broker of the scenario, in the order of the map's values.
        assertEquals(List.copyOf(config.getBrokers().values()), connect.getBrokers());
        // Durations are held in nanoseconds, so a 30-second keep-alive is 30,000,000,000.
        assertEquals(TimeUnit.SECONDS.toNanos(30), connect.getKeepAlive());
        assertEquals(TimeUnit.SECONDS.toNanos(1), ((DelayAction) publishNodes.get(1)).getDuration());
        final var loop = (ForAction) publishNodes.get(2);
        assertEquals(2, loop.getCount());
        final var publish = (PublishAction) loop.getActions().get(0);

        // 4 topics over 2 publishers: each publisher cycles through its own 2
        final var names = new TopicNameGenerators();
        // The generator keeps state between calls: the third call for index 1 wraps back to
        // sensor-2.
        assertEquals(List.of("example/sensor-2", "example/sensor-3", "example/sensor-2"), List.of(
                names.getName(publish.getTopic(), 1), names.getName(publish.getTopic(), 1),
                names.getName(publish.getTopic(), 1)));
        // Client index 1 and id 'publisher-1' fill the template, giving 'reading 1 from
        // publisher-1'.
        final var payload = new PayloadGeneratorFactory(null, new File("."))
                .create(publish.getPayload(), 1, "publisher-1").generate(publish, "example/sensor-2");
        assertEquals("reading 1 from publisher-1", text(payload));

        final var receive = (ReceiveAction) index.getLifeCycleInfo("receive").getNodes().get(1);
        assertEquals(4, receive.getCount());
        // Under 'subscribers' there is exactly one wait pattern, tied to the receive action by its
        // id; 'publishers' has none.
        final var waitPatterns = index.getWaitPatterns("subscribers");
        assertEquals(1, waitPatterns.size());
        final var waitPattern = waitPatterns.get(0);
        assertEquals(receive.getWaitPatternId(), waitPattern.getId());
        final var matches = new PublishPredicates().mqtt5Predicate(waitPattern);
        // The same payload matches on example/sensor-3 but not on example/other, so the topic is
        // part of the match.
        assertTrue(matches.test(Mqtt5Publish.builder().topic("example/sensor-3")
                .payload(java.nio.ByteBuffer.wrap("reading 1 from publisher-1".getBytes(StandardCharsets.UTF_8))).build()));
        assertFalse(matches.test(Mqtt5Publish.builder().topic("example/other")
                .payload(java.nio.ByteBuffer.wrap("reading 1 from publisher-1".getBytes(StandardCharsets.UTF_8))).build()));
        assertTrue(index.getWaitPatterns("publishers").isEmpty());
    }

    @Test
    void template_isRenderedWithTheTemplateVariables() throws Exception {
        final var template = new File("example/templates/example-template.vm");
        // Template variables as name=value pairs: 3 clients, 5 messages, a rate of 5/s and a 500
        // ms pause.
        final var args = new CommandLineArgs(List.of("clients=3", "messages=5", "rate=5/s", "pause=500ms"), false);
        final var index = new ScenarioMapper(new ScenarioReader(args).readScenarioFile(template)).convert();

        final var clients = index.getClientGroup("publish");
        assertEquals(3, clients.getClientCount());
        final var nodes = index.getLifeCycleInfo("publish").getNodes();
        final var publish = (PublishAction) nodes.get(1);
        assertEquals(6, publish.getTopic().getTopicGroupSize());
        assertEquals(3, publish.getTopic().getClientGroupSize());
        assertEquals(5, publish.getCount());
        // A rate of 5 per second is stored as the gap between publishes: 1 s / 5 = 200 ms.
        assertEquals(TimeUnit.MILLISECONDS.toNanos(200), publish.getRate());
        assertEquals(TimeUnit.MILLISECONDS.toNanos(500), ((DelayAction) nodes.get(2)).getDuration());
        final var payload = new PayloadGeneratorFactory(null, new File("."))
                .create(publish.getPayload(), 0, "client-0").generate(publish, "load/topic-0");
        // Only the payload length of 16 bytes is checked, not its content.
        assertEquals(16, payload.remaining());
    }
}
