/*
 * Feeds scenarios that the reader accepts into ScenarioMapper and checks both the messages it
 * rejects them with and the fields it fills for accepted input. rejection wraps the given
 * lifecycle XML in a fixed scenario with one broker, client group 'clients', topic group 'topics'
 * and a single stage 's'. It returns the messages of the InvalidScenarioException that convert
 * must throw. The other tests build whole scenarios inline and read brokers and action fields back
 * from the converted index.
 */
package app.scenario2;

import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.cli.CommandLineArgs;

import app.message2.UserProperty;
import app.scenario.action.ConnectAction;
import app.scenario.action.PublishAction;
import hsw.lifecycle.Broker;
import hsw.lifecycle.MqttBroker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The checks of the mapping that reject a scenario the schema and the reader accept.
 */
class ScenarioMapperTest {

    /**
     * Fails through assertThrows if convert accepts the scenario; returning the full list lets
     * tests assert that exactly one message was produced.
     */
    private static List<String> rejection(final String lifecycles) throws Exception {
        final var entity = new ScenarioReader(new CommandLineArgs()).readScenarioString(
                "<scenario><brokers><broker id=\"local\"><address>127.0.0.1</address></broker></brokers>"
                        + "<clientGroups><clientGroup id=\"clients\"><clientIdPattern>c-[0-9]</clientIdPattern>"
                        + "</clientGroup></clientGroups>"
                        + "<topicGroups><topicGroup id=\"topics\"><topicNamePattern>t</topicNamePattern>"
                        + "</topicGroup></topicGroups>"
                        + "<stages><stage id=\"s\">" + lifecycles + "</stage></stages></scenario>");
        return assertThrows(InvalidScenarioException.class, () -> new ScenarioMapper(entity).convert())
                .getMessages();
    }

    /**
     * Every lifecycle built here uses the 'clients' group, which is how the duplicate test puts
     * two lifecycles on one group.
     */
    private static String lifecycle(final String id, final String commands) {
        return "<lifecycle id=\"" + id + "\" clientGroup=\"clients\">" + commands + "</lifecycle>";
    }

    @Test
    void connectTwice_isRejected() throws Exception {
        // Two connects in a row, with no disconnect between them, are rejected with a single
        // message.
        assertEquals(List.of("Connect command must not follow another connect command without a disconnect "
                + "command in between"), rejection(lifecycle("l", "<connect/><connect/>")));
    }

    @Test
    void commandsOutOfConnectionOrder_areRejected() throws Exception {
        // A disconnect or publish that has no connect before it in the lifecycle is rejected.
        assertEquals(List.of("Disconnect command must follow a connect command"),
                rejection(lifecycle("l", "<disconnect/>")));
        assertEquals(List.of("Publish command must follow a connect command"),
                rejection(lifecycle("l", "<publish topicGroup=\"topics\"/>")));
        // A loop holding a connect without a matching disconnect is rejected, although no earlier
        // connect precedes it.
        assertEquals(List.of("For command must only contain pairs of connect and disconnect commands"),
                rejection(lifecycle("l", "<for times=\"2\"><connect/></for>")));
    }

    @Test
    void clientGroupTwiceInAStage_isRejected() throws Exception {
        // The two lifecycles have different ids but share the client group within stage 's'.
        assertEquals(List.of("Duplicate clientGroup 'clients' found in the same stage"),
                rejection(lifecycle("a", "<connect/>") + lifecycle("b", "<connect/>")));
    }

    @Test
    void websocketBroker_becomesAnMqttBrokerWithItsPath() throws Exception {
        final var entity = new ScenarioReader(new CommandLineArgs()).readScenarioString("<scenario><brokers>"
                + "<websocketBroker id=\"ws\"><address>127.0.0.1</address><path>/mqtt</path></websocketBroker>"
                + "<broker id=\"tls\"><address>127.0.0.1</address><port>8883</port><transport>TLS</transport></broker>"
                + "</brokers></scenario>");
        final var brokers = new ScenarioMapper(entity).convert().getScenario().getBrokers();
        // The websocket broker, given no port, comes out with port 8000 and TCP transport, and its
        // path is kept; the plain broker keeps port 8883 and TLS.
        assertEquals(new MqttBroker("127.0.0.1", 8000, Broker.Transport.TCP, "/mqtt"), brokers.get("ws"));
        assertEquals(new Broker("127.0.0.1", 8883, Broker.Transport.TLS), brokers.get("tls"));
    }

    @Test
    void connectAndPublishSettings_landInTheActionFieldsTheAgentReads() throws Exception {
        final var entity = new ScenarioReader(new CommandLineArgs()).readScenarioString("<scenario>"
                + "<brokers><broker id=\"local\"><address>127.0.0.1</address></broker></brokers>"
                + "<clientGroups><clientGroup id=\"clients\"><clientIdPattern>c</clientIdPattern></clientGroup></clientGroups>"
                + "<topicGroups><topicGroup id=\"topics\"><topicNamePattern>t</topicNamePattern></topicGroup></topicGroups>"
                + "<stages><stage id=\"s\"><lifecycle id=\"l\" clientGroup=\"clients\">"
                + "<connect timeOut=\"5s\" sessionExpiry=\"1m\" securityProvider=\"none\" autoReconnect=\"true\" region=\"eu\">"
                + "<userProperties><userProperty><name>k</name><value>v</value></userProperty></userProperties>"
                + "<will topicGroup=\"topics\" message=\"gone\" qos=\"2\" retain=\"true\"/></connect>"
                + "<publish topicGroup=\"topics\" waitForAck=\"true\" messageExpiry=\"10s\"/>"
                + "</lifecycle></stage></stages></scenario>");
        final var nodes = new ScenarioMapper(entity).convert().getLifeCycleInfo("l").getNodes();
        final var connect = (ConnectAction) nodes.get(0);
        // Durations written as '5s' and '1m' become nanoseconds.
        assertEquals(TimeUnit.SECONDS.toNanos(5), connect.getTimeout());
        assertEquals(TimeUnit.MINUTES.toNanos(1), connect.getSessionExpiry());
        assertEquals("none", connect.getSecurityProvider());
        // The extra connect attribute region='eu' ends up in the attribute map instead of causing
        // a rejection.
        assertEquals(Map.of("region", "eu"), connect.getAttributes());
        assertTrue(connect.isAutoReconnect());
        assertEquals(List.of(new UserProperty("k", "v")), connect.getUserProperties());
        // The will is held as a template and turned into a publish action to read its payload and
        // retain flag.
        final var will = PublishAction.fromTemplate(connect.getWill());
        assertEquals("gone", will.getPayload().getPayload());
        assertTrue(will.isRetain());
        final var publish = (PublishAction) nodes.get(1);
        assertTrue(publish.isWaitForAck());
        // '10s' message expiry becomes 10 seconds in nanoseconds on the publish action.
        assertEquals(TimeUnit.SECONDS.toNanos(10), publish.getMessageExpiry());
    }
}
