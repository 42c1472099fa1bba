/*
 * Feeds ScenarioReader generated scenario strings with one fault each and compares the messages of
 * the InvalidScenarioException it throws. The builder fixes a broker "local", a client group
 * "clients" of 2 ids, a topic group "topics" and a single lifecycle "l", and takes the client-id
 * pattern and the lifecycle's commands as arguments. The faults run from schema and unmarshalling
 * failures to reference kinds, timer pairing and pattern size. One test checks that a timer id may
 * be reused across lifecycles.
 */
package com.hivemq.swarm.scenario.xml;

import app.cli.CommandLineArgs;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each check of ScenarioReader that rejects a bad scenario.
 */
class ScenarioReaderTest {

    /**
     * Both arguments are inserted as raw XML, so the commands may close lifecycle "l" and open
     * another before the template's closing tags.
     */
    private static String scenario(final String clientIdPattern, final String commands) {
        return "<scenario><brokers><broker id=\"local\"><address>127.0.0.1</address></broker></brokers>"
                + "<clientGroups><clientGroup id=\"clients\"><clientIdPattern>" + clientIdPattern
                + "</clientIdPattern><count>2</count></clientGroup></clientGroups>"
                + "<topicGroups><topicGroup id=\"topics\"><topicNamePattern>t/[0-9]</topicNamePattern>"
                + "<count>2</count></topicGroup></topicGroups>"
                + "<stages><stage id=\"s\"><lifecycle id=\"l\" clientGroup=\"clients\">" + commands
                + "</lifecycle></stage></stages></scenario>";
    }

    /**
     * Uses a pattern with ten ids, enough for the group of 2, so only the commands can fail.
     */
    private static List<String> rejection(final String commands) {
        return rejection("c-[0-9]", commands);
    }

    private static List<String> rejection(final String clientIdPattern, final String commands) {
        final var reader = new ScenarioReader(new CommandLineArgs());
        // assertThrows returns the thrown exception, whose message list is what the tests compare.
        return assertThrows(InvalidScenarioException.class,
                () -> reader.readScenarioString(scenario(clientIdPattern, commands))).getMessages();
    }

    @Test
    void unknownReference_failsTheSchema() {
        // "nothing" is no id in the scenario, so the schema's reference check fails.
        assertTrue(rejection("<connect/><subscribe to=\"nothing\"/>").get(0)
                .startsWith("Could not validate scenario against scenario.xsd"));
    }

    @Test
    void referenceToTheWrongKind_isRejected() {
        // Each id exists but names the wrong kind: "local" is the broker and "topics" a topic
        // group; in "topics local" the second id alone is enough for rejection.
        assertEquals(List.of("SubscribeCommand does not reference a Subscription or TopicGroup."),
                rejection("<connect/><subscribe to=\"local\"/>"));
        assertEquals(List.of("UnsubscribeCommand does not reference a Subscription or TopicGroup."),
                rejection("<connect/><unsubscribe from=\"topics local\"/>"));
        assertEquals(List.of("ReceiveCommand does not reference a Subscription or TopicGroup."),
                rejection("<connect/><for times=\"2\"><receive from=\"local\"/></for>"));
        assertEquals(List.of("ConnectCommand does not reference a Broker."),
                rejection("<connect broker=\"topics\"/>"));
    }

    @Test
    void unpairedTimers_areRejected() {
        // Unstopped, stopped without a start, stopped twice and started twice each give their own
        // message naming timer t and lifecycle l.
        assertEquals(List.of("Timer with id: t needs to be stopped within the lifecycle l."),
                rejection("<startTimer id=\"t\"/>"));
        assertEquals(List.of("stopTimer with id: t cannot be called without a startTimer within the lifecycle l."),
                rejection("<stopTimer id=\"t\"/>"));
        assertEquals(List.of("stopTimer with id: t cannot be called twice within the lifecycle l."),
                rejection("<startTimer id=\"t\"/><stopTimer id=\"t\"/><stopTimer id=\"t\"/>"));
        assertEquals(List.of("startTimer with id: t cannot be called twice within the lifecycle l."),
                rejection("<startTimer id=\"t\"/><startTimer id=\"t\"/>"));
    }

    @Test
    void sameTimerInTwoLifecycles_isAccepted() throws Exception {
        // The commands close lifecycle l and open lifecycle m, so timer t is started and stopped
        // once in each; the test passes if no exception is thrown.
        new ScenarioReader(new CommandLineArgs()).readScenarioString(scenario("c-[0-9]",
                "<startTimer id=\"t\"/><stopTimer id=\"t\"/></lifecycle><lifecycle id=\"m\" clientGroup=\"clients\">"
                        + "<startTimer id=\"t\"/><stopTimer id=\"t\"/>"));
    }

    @Test
    void badQosOrDuration_isRejected() {
        // QoS 3, the duration "soon" and the keepAlive "20h" are each rejected while
        // unmarshalling.
        assertTrue(rejection("<connect/><subscribe to=\"topics\" qos=\"3\"/>").get(0)
                .startsWith("Could not unmarshall scenario"));
        assertTrue(rejection("<delay duration=\"soon\"/>").get(0).startsWith("Could not unmarshall scenario"));
        assertTrue(rejection("<connect keepAlive=\"20h\"/>").get(0).startsWith("Could not unmarshall scenario"));
    }

    @Test
    void patternTooSmallForTheGroup_isRejected() {
        // c-[0] yields a single id, one short of the count of 2.
        assertEquals(List.of("Client Group 'clients': clientIdPattern 'c-[0]' with pattern offset 0 is not large "
                + "enough to generate 2 ids."), rejection("c-[0]", "<connect/>"));
    }
}
