/*
 * Bundles the dependencies that MQTT client adapters need and the metrics they report into. The
 * constructor takes the MetricRegistry from AgentMetrics and registers every counter, meter and
 * the latency histogram under a fixed name, so all adapters built with one context update the same
 * metric objects. Topic generators, the payload factory, the timer and similar collaborators are
 * returned by getters, while the metrics, transport and rate limiter are package-private fields
 * that code in this package reads directly. ConnectionCountListener is the only code here that
 * changes the private connection counter, and getScenario resolves the scenario on every call
 * instead of caching it.
 */
package app.mqtt;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.commons.rate.limiter.RateLimiter;
import com.hivemq.swarm.extension.sdk.ExtensionRegistry;

import app.metrics.AgentMetrics;
import app.filter.TopicFilterGenerators;
import app.naming.TopicNameGenerators;
import app.qualifier.SwarmInstanceScope;
import app.scenario.ScenarioHolder;
import app.scenario.ScenarioLookup;
import app.matching.PublishPredicates;
import hsw.clientid.ClientIdentifierCache;
import hsw.payload.PayloadGeneratorFactory;
import hsw.transport.ServerTransport;
import hsw.directory.DataDirectory;
import hsw.annotations.ClientsNettyConfig;

import io.netty.util.HashedWheelTimer;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Bound to SwarmInstanceScope; ClientBatch passes one context to every adapter it creates for a
 * chunk, so those adapters share its registry and collaborators.
 */
@SwarmInstanceScope
public class AgentContext {

    @NotNull
    private final TopicFilterGenerators topicFilterGenerators;
    @NotNull
    private final TopicNameGenerators topicNameGenerators;
    @NotNull
    private final ClientIdentifierCache clientIdentifierCache;
    @NotNull
    private final PayloadGeneratorFactory payloadGeneratorFactory;
    @NotNull
    private final PublishPredicates publishPredicates;
    /**
     * Kept as a Provider, so each getScenario call asks the holder again and sees whatever
     * scenario it holds at that moment.
     */
    @NotNull
    private final Provider<ScenarioLookup> scenarioProvider;
    @NotNull
    private final HashedWheelTimer timer;
    @NotNull
    private final File dataDirectory;

    @NotNull
    private final ExtensionRegistry extensionRegistry;

    /**
     * Number of clients currently connected; it is private because only ConnectionCountListener
     * below adjusts it, raising it on each connect and lowering it on each disconnect.
     */
    @NotNull
    private final Counter connectionCounter;

    /**
     * These counters hold running totals and are package-private so that adapters in this package
     * call inc() on them directly; nothing here resets them.
     */
    @NotNull
    final Counter connectFailedCounter;
    @NotNull
    final Counter connectSuccessfulCounter;
    @NotNull
    final Counter publishOutgoingCounter;
    @NotNull
    final Counter publishSuccessfulCounter;
    @NotNull
    final Counter publishErrorCounter;
    @NotNull
    final Counter publishIncomingCounter;
    @NotNull
    final Counter subscribeOutgoingCounter;
    @NotNull
    final Counter subscribeSuccessfulCounter;
    @NotNull
    final Counter subscribeFailedCounter;
    @NotNull
    final Counter unsubscribeOutgoingCounter;
    @NotNull
    final Counter unsubscribeSuccessfulCounter;
    @NotNull
    final Counter unsubscribeFailedCounter;
    /**
     * Distribution of end-to-end latency samples; the unit is whatever callers pass to update(),
     * because nothing here converts it.
     */
    @NotNull
    final Histogram endToEndLatencyHistogram;

    /**
     * Created together with the context; as an inner instance it writes to this context's
     * connectionCounter, and it counts events only from clients it has been registered with.
     */
    @NotNull
    final ConnectionCountListener connectionListener = new ConnectionCountListener();
    /**
     * Registry taken from AgentMetrics; every metric field below is looked up in it, so reporting
     * that registry exposes all of them by name.
     */
    @NotNull
    final MetricRegistry metricRegistry;
    @NotNull
    final ServerTransport transport;
    @NotNull
    final RateLimiter rateLimiter;
    /**
     * Unlike the plain counters above, meters give rates over time as well as a count. Publish
     * meters exist for QoS 0, 1 and 2 and as a Total, and nothing here links them, so a Total
     * moves only when a caller marks it.
     */
    @NotNull
    final Meter connectOutgoingMeter;
    @NotNull
    final Meter connectSuccessfulMeter;
    @NotNull
    final Meter connectFailedMeter;
    @NotNull
    final Meter subscribeOutgoingMeter;
    @NotNull
    final Meter subscribeSuccessfulMeter;
    @NotNull
    final Meter subscribeFailedMeter;
    @NotNull
    final Meter publishQos0OutgoingMeter;
    @NotNull
    final Meter publishQos0SuccessfulMeter;
    @NotNull
    final Meter publishQos0FailedMeter;
    @NotNull
    final Meter publishQos0OutgoingPayloadMeter;
    @NotNull
    final Meter publishQos1OutgoingMeter;
    @NotNull
    final Meter publishQos1SuccessfulMeter;
    @NotNull
    final Meter publishQos1FailedMeter;
    @NotNull
    final Meter publishQos1OutgoingPayloadMeter;
    @NotNull
    final Meter publishQos2OutgoingMeter;
    @NotNull
    final Meter publishQos2SuccessfulMeter;
    @NotNull
    final Meter publishQos2FailedMeter;
    @NotNull
    final Meter publishQos2OutgoingPayloadMeter;
    @NotNull
    final Meter publishTotalOutgoingMeter;
    @NotNull
    final Meter publishTotalSuccessfulMeter;
    @NotNull
    final Meter publishTotalFailedMeter;
    @NotNull
    final Meter publishTotalOutgoingPayloadMeter;
    @NotNull
    final Meter publishQos0IncomingMeter;
    @NotNull
    final Meter publishQos0IncomingPayloadMeter;
    @NotNull
    final Meter publishQos1IncomingMeter;
    @NotNull
    final Meter publishQos1IncomingPayloadMeter;
    @NotNull
    final Meter publishQos2IncomingMeter;
    @NotNull
    final Meter publishQos2IncomingPayloadMeter;
    @NotNull
    final Meter publishTotalIncomingMeter;
    @NotNull
    final Meter publishTotalIncomingPayloadMeter;
    @NotNull
    final Meter unsubscribeOutgoingMeter;
    @NotNull
    final Meter unsubscribeFailedMeter;
    @NotNull
    final Meter unsubscribeSuccessfulMeter;
    @NotNull
    final Meter disconnectOutgoingMeter;

    /**
     * ScenarioHolder is kept as a Provider of ScenarioLookup and is only resolved in
     * getScenario, never here.
     */
    @Inject
    public AgentContext(
            final @NotNull TopicFilterGenerators topicFilterGenerators,
            final @NotNull TopicNameGenerators topicNameGenerators,
            final @NotNull ClientIdentifierCache clientIdentifierCache,
            final @NotNull PublishPredicates publishPredicates,
            final @NotNull PayloadGeneratorFactory payloadGeneratorFactory,
            final @NotNull ScenarioHolder scenarioHolder,
            final @NotNull AgentMetrics agentMetrics,
            final @NotNull ExtensionRegistry extensionRegistry,
            final @NotNull HashedWheelTimer timer,
            final @DataDirectory @NotNull File dataDirectory,
            final @ClientsNettyConfig @NotNull ServerTransport transport,
            final @NotNull RateLimiter rateLimiter) {

        this.topicFilterGenerators = topicFilterGenerators;
        this.topicNameGenerators = topicNameGenerators;
        this.clientIdentifierCache = clientIdentifierCache;
        this.publishPredicates = publishPredicates;
        this.payloadGeneratorFactory = payloadGeneratorFactory;
        // Compiles because ScenarioHolder is a Provider of ScenarioLookup; storing it does not
        // call get().
        this.scenarioProvider = scenarioHolder;
        this.extensionRegistry = extensionRegistry;
        this.timer = timer;
        this.dataDirectory = dataDirectory;
        // Read once at construction, so every metric field below points into this one registry.
        this.metricRegistry = agentMetrics.getRegistry();
        this.transport = transport;
        this.rateLimiter = rateLimiter;

        // MetricRegistry.counter returns the metric already registered under a name or registers a
        // new one, so another context on the same registry shares these counters. A name already
        // used by a different metric type makes it throw IllegalArgumentException, and the context
        // is then not built.
        connectFailedCounter = metricRegistry.counter("agent_connect_failed_count");
        connectSuccessfulCounter = metricRegistry.counter("agent_connect_successful_count");
        connectionCounter = metricRegistry.counter("agent_connection_count");
        publishOutgoingCounter = metricRegistry.counter("agent_publish_outgoing_count");
        publishSuccessfulCounter = metricRegistry.counter("agent_publish_successful_count");
        publishErrorCounter = metricRegistry.counter("agent_publish_error_count");
        publishIncomingCounter = metricRegistry.counter("agent_publish_incoming_count");
        subscribeOutgoingCounter = metricRegistry.counter("agent_subscribe_outgoing_count");
        subscribeSuccessfulCounter = metricRegistry.counter("agent_subscribe_successful_count");
        subscribeFailedCounter = metricRegistry.counter("agent_subscribe_failed_count");
        unsubscribeOutgoingCounter = metricRegistry.counter("agent_unsubscribe_outgoing_count");
        unsubscribeSuccessfulCounter = metricRegistry.counter("agent_unsubscribe_successful_count");
        unsubscribeFailedCounter = metricRegistry.counter("agent_unsubscribe_failed_count");
        // Follows the same get-or-create rule; a new histogram uses the registry's default
        // reservoir, which samples values instead of keeping every one.
        endToEndLatencyHistogram = metricRegistry.histogram("agent_end_to_end_latency_histogram");


        // Meters follow the same get-or-create rule by name; each one counts marks and reports 1,
        // 5 and 15 minute rates.
        connectOutgoingMeter = metricRegistry.meter("agent_connect_outgoing_meter");
        connectSuccessfulMeter = metricRegistry.meter("agent_connect_successful_meter");
        connectFailedMeter = metricRegistry.meter("agent_connect_failed_meter");
        subscribeOutgoingMeter = metricRegistry.meter("agent_subscribe_outgoing_meter");
        subscribeSuccessfulMeter = metricRegistry.meter("agent_subscribe_successful_meter");
        subscribeFailedMeter = metricRegistry.meter("agent_subscribe_failed_meter");
        publishQos0OutgoingMeter = metricRegistry.meter("agent_publish_qos_0_outgoing_meter");
        publishQos0SuccessfulMeter = metricRegistry.meter("agent_publish_qos_0_successful_meter");
        publishQos0FailedMeter = metricRegistry.meter("agent_publish_qos_0_failed_meter");
        publishQos0OutgoingPayloadMeter = metricRegistry.meter("agent_publish_qos_0_outgoing_payload_meter");
        publishQos1OutgoingMeter = metricRegistry.meter("agent_publish_qos_1_outgoing_meter");
        publishQos1SuccessfulMeter = metricRegistry.meter("agent_publish_qos_1_successful_meter");
        publishQos1FailedMeter = metricRegistry.meter("agent_publish_qos_1_failed_meter");
        publishQos1OutgoingPayloadMeter = metricRegistry.meter("agent_publish_qos_1_outgoing_payload_meter");
        publishQos2OutgoingMeter = metricRegistry.meter("agent_publish_qos_2_outgoing_meter");
        publishQos2SuccessfulMeter = metricRegistry.meter("agent_publish_qos_2_successful_meter");
        publishQos2FailedMeter = metricRegistry.meter("agent_publish_qos_2_failed_meter");
        publishQos2OutgoingPayloadMeter = metricRegistry.meter("agent_publish_qos_2_outgoing_payload_meter");
        publishTotalOutgoingMeter = metricRegistry.meter("agent_publish_total_outgoing_meter");
        publishTotalSuccessfulMeter = metricRegistry.meter("agent_publish_total_successful_meter");
        publishTotalFailedMeter = metricRegistry.meter("agent_publish_total_failed_meter");
        publishTotalOutgoingPayloadMeter = metricRegistry.meter("agent_publish_total_outgoing_payload_meter");
        publishQos0IncomingMeter = metricRegistry.meter("agent_publish_qos_0_incoming_meter");
        publishQos0IncomingPayloadMeter = metricRegistry.meter("agent_publish_qos_0_incoming_payload_meter");
        publishQos1IncomingMeter = metricRegistry.meter("agent_publish_qos_1_incoming_meter");
        publishQos1IncomingPayloadMeter = metricRegistry.meter("agent_publish_qos_1_incoming_payload_meter");
        publishQos2IncomingMeter = metricRegistry.meter("agent_publish_qos_2_incoming_meter");
        publishQos2IncomingPayloadMeter = metricRegistry.meter("agent_publish_qos_2_incoming_payload_meter");
        publishTotalIncomingMeter = metricRegistry.meter("agent_publish_total_incoming_meter");
        publishTotalIncomingPayloadMeter = metricRegistry.meter("agent_publish_total_incoming_payload_meter");
        unsubscribeOutgoingMeter = metricRegistry.meter("agent_unsubscribe_outgoing_meter");
        unsubscribeFailedMeter = metricRegistry.meter("agent_unsubscribe_failed_meter");
        unsubscribeSuccessfulMeter = metricRegistry.meter("agent_unsubscribe_successful_meter");
        disconnectOutgoingMeter = metricRegistry.meter("agent_disconnect_outgoing_meter");
    }

    @NotNull
    TopicFilterGenerators getTopicFilterGenerators() {
        return topicFilterGenerators;
    }

    @NotNull
    TopicNameGenerators getTopicNameGenerators() {
        return topicNameGenerators;
    }

    @NotNull
    ClientIdentifierCache getClientIdentifierCache() {
        return clientIdentifierCache;
    }

    @NotNull
    PublishPredicates getPublishPredicates() {
        return publishPredicates;
    }

    @NotNull
    PayloadGeneratorFactory getPayloadGeneratorFactory() {
        return payloadGeneratorFactory;
    }

    public @NotNull HashedWheelTimer getTimer() {
        return timer;
    }

    @NotNull ExtensionRegistry getExtensionRegistry() {
        return extensionRegistry;
    }

    /**
     * No caching: every call goes through the holder, so a caller that needs the scenario
     * repeatedly should keep the result, as ClientBatch does with the ClientGroup it reads once.
     */
    public @NotNull ScenarioLookup getScenario() {
        return scenarioProvider.get();
    }

    public @NotNull File getDataDirectory() {
        return dataDirectory;
    }

    public @NotNull ServerTransport getTransport() {
        return transport;
    }

    /**
     * Non-static so that it can reach the enclosing context's connectionCounter; it implements
     * both listener interfaces so one object can be registered for both connect and disconnect
     * events.
     */
    public class ConnectionCountListener implements MqttClientConnectedListener, MqttClientDisconnectedListener {

        @Override
        public void onConnected(final @NotNull MqttClientConnectedContext context) {
            connectionCounter.inc();
        }

        @Override
        public void onDisconnected(final @NotNull MqttClientDisconnectedContext context) {
            // Counter.dec() has no floor, so a disconnect without a matching connect takes the
            // count below zero.
            connectionCounter.dec();
        }
    }
}
