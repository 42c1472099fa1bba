/*
 * Adapts the HiveMQ MQTT 5 client to scenario actions: connect, publish, subscribe, unsubscribe
 * and disconnect actions become MQTT 5 messages run as Rx Completables or Flowables on the
 * inherited client. buildClient sets up authentication, a connected listener and a callback that
 * counts every incoming publish and records end-to-end latency from its "timestamp" user property.
 * Outgoing publishes are counted and stamped with that same property, so latency can be measured
 * between clients of this class. The disconnecting flag links disconnectAsync and the connected
 * listener, so a disconnect requested before a connection completes still takes effect once it
 * does.
 */
package app.mqtt;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttClientBuilder;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hivemq.client.mqtt.mqtt5.Mqtt5ClientBuilder;
import com.hivemq.client.mqtt.mqtt5.Mqtt5RxClient;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5Connect;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5ConnectBuilder;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishBuilder;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscribe;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscription;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.Mqtt5Unsubscribe;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;
import com.hivemq.client.rx.FlowableWithSingle;

import app.scenario.action.ConnectAction;
import app.scenario.action.DisconnectAction;
import app.scenario.action.PublishAction;
import app.scenario.action.SubscribeAction;
import app.scenario.action.UnsubscribeAction;
import app.security.SecurityOutput;
import hsw.util.DurationFormatter;
import hsw.status.Metrics;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.WaitPattern;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mqtt5ClientAdapter extends ClientAdapter {
    private static final @NotNull Logger LOG = LoggerFactory.getLogger(Mqtt5ClientAdapter.class);

    /**
     * Metrics key recorded once for every timestamp that is parsed successfully in onPublish.
     */
    public static final @NotNull String LATENCY_UPDATED_MESSAGE = "Latency updated";
    /**
     * Set by disconnectAsync and read by the connected listener; once true, any later successful
     * connection is closed right away.
     */
    private final @NotNull AtomicBoolean disconnecting = new AtomicBoolean();

    /**
     * Hands the superclass an unconfigured MQTT 5 Rx client; buildClient builds a configured one
     * separately from a supplied builder.
     */
    Mqtt5ClientAdapter(final @NotNull AgentContext context, @NotNull ClientGroup clientGroup, final int index) {
        super(Mqtt5Client.builder().buildRx(), context, clientGroup, index);
    }

    @Override
    @NotNull
    Mqtt5RxClient buildClient(final @NotNull MqttClientBuilder mqtt5ClientBuilder, final @Nullable SecurityOutput credentials) {
        // Switches the version-neutral builder to MQTT 5 so MQTT 5 auth and buildAsync are
        // available.
        final Mqtt5ClientBuilder builder = mqtt5ClientBuilder.useMqttVersion5();

        // The listener is registered before the client exists, so it reads the client through this
        // reference, which is filled in after buildAsync.
        final AtomicReference<Mqtt5Client> clientReference = new AtomicReference<>();
        builder.addConnectedListener(context -> {
            if (disconnecting.get()) {
                final Mqtt5Client client = clientReference.get();
                // Guards the case where the listener runs before the reference has been set.
                if(client != null) {
                    client.toAsync().disconnect();
                }
            }

        });

        if (credentials != null) {
            String username = credentials.getUsername();
            // A blank username counts as absent, while any non-null password, even an empty array,
            // counts as present.
            boolean hasUsername = username != null && !username.isBlank();
            byte[] password = credentials.getPassword();
            boolean hasPassword = password != null;

            // Only the parts that are present are sent; with neither username nor password, no
            // simple auth is configured at all.
            if (hasUsername && hasPassword) {
                builder.simpleAuth()
                        .username(username)
                        .password(password)
                        .applySimpleAuth();
            } else if (hasUsername) {
                builder.simpleAuth()
                        .username(username)
                        .applySimpleAuth();
            } else if (hasPassword) {
                builder.simpleAuth()
                        .password(password)
                        .applySimpleAuth();
            }
        }

        final Mqtt5AsyncClient asyncClient = builder.buildAsync();
        // Must follow buildAsync and precede any connect, or the listener would find no client to
        // disconnect.
        clientReference.set(asyncClient);
        // every incoming publish is counted and checked for a latency timestamp
        asyncClient.publishes(MqttGlobalPublishFilter.ALL, this::onPublish);
        // Returns the Rx view of the same client, so the listener and publish callback above stay
        // attached to it.
        return asyncClient.toRx();
    }

    private void onPublish(final @NotNull Mqtt5Publish publish) {
        // Counts by QoS and payload size before looking at user properties, so publishes without a
        // timestamp are still recorded.
        recordIncoming(publish.getQos(), publish.getPayloadAsBytes().length);

        context.publishIncomingCounter.inc();

        // Every property named "timestamp" is handled, so a publish carrying two of them updates
        // the histogram twice.
        for(final Mqtt5UserProperty property : publish.getUserProperties().asList()) {
            if  (property.getName().toString().equals("timestamp")) {
                // Any parse failure is caught and logged, so one bad property neither stops the
                // loop nor breaks the client's publish callback.
                try {
                    long timeStamp = DurationFormatter.parseLatency(property);
                    Metrics.record(LATENCY_UPDATED_MESSAGE);
                    context.endToEndLatencyHistogram.update(timeStamp);
                } catch (Throwable exception) {
                    LOG.warn("A timestamp contained in the publish could not be parsed.");
                }
            }
        }
    }

    @Override
    @NotNull
    Flowable<Mqtt5Publish> filteredPublishes(final @NotNull WaitPattern waitPattern) {
        // Each call opens a new Rx stream over all incoming publishes, narrowed by the predicate
        // the context builds for the wait pattern.
        return ((Mqtt5RxClient)client).publishes(MqttGlobalPublishFilter.ALL).filter(context.getPublishPredicates().mqtt5Predicate(waitPattern));
    }

    // Connect
    @Override
    @NotNull Completable connect(
            final @NotNull ConnectAction connectAction,
            final @Nullable SecurityOutput credentials,
            final @Nullable Object lastWill) {
        // The untyped last will is cast to an MQTT 5 publish; a non-null object of another type
        // throws ClassCastException here.
        return connectRx(connectAction, credentials, (Mqtt5Publish) lastWill);
    }
    @NotNull
    Completable connectRx(
            final @NotNull ConnectAction connectAction,
            final @Nullable SecurityOutput credentials,
            final @Nullable Mqtt5Publish willPublish) {

        final Mqtt5ConnectBuilder connectBuilder = Mqtt5Connect.builder();
        // Keep-alive is held in nanoseconds and truncated to whole seconds, e.g. 60_500_000_000 ns
        // becomes 60 s; more than Integer.MAX_VALUE seconds throws ArithmeticException.
        connectBuilder.keepAlive(Math.toIntExact(TimeUnit.NANOSECONDS.toSeconds(connectAction.getKeepAlive())));
        connectBuilder.cleanStart(connectAction.isCleanStart());
        connectBuilder.userProperties(UserPropertiesMapper.toUserProperties(connectAction.getUserProperties()));
        connectBuilder.willPublish(willPublish);
        // 0xFFFFFFFF (4294967295 s) is the largest session expiry MQTT 5 can encode; a larger
        // value is skipped so the builder keeps its default.
        long sessionExpiry = TimeUnit.NANOSECONDS.toSeconds(connectAction.getSessionExpiry());
        if (sessionExpiry > 0xFFFFFFFFL) {
            // invalid value
            if (LOG.isDebugEnabled()) {
                LOG.debug("{}: sessionExpiry of {}s exceeds valid range, default sessionExpiry is used instead", clientId(), sessionExpiry);
            }
        } else {
            connectBuilder.sessionExpiryInterval(sessionExpiry);
        }
        Single<Mqtt5ConnAck> connect = ((Mqtt5RxClient) client).connect(
                connectBuilder.build());

        // Trace hooks are attached only if tracing is on when the Single is built, not when it is
        // subscribed.
        if (LOG.isTraceEnabled()) {
            connect = connect
                    .doOnSubscribe(dispose -> LOG.trace("{}: connecting to {}", clientId(), ((Mqtt5RxClient) client).getConfig().getServerAddress()))
                    .doOnSuccess(ack -> LOG.trace("{}: connected with result {}", clientId(), ack.getReasonCode()))
                    .doOnError(throwable -> LOG.trace("{}: connecting failed", clientId(), throwable));
        }
        // The ConnAck is dropped; callers see only completion or the connect error.
        return connect.ignoreElement();
    }

    // Build publish
    @Override @NotNull
    Mqtt5Publish buildPublishObject(@NotNull String topic,
                              @NotNull ByteBuffer payload,
                              @NotNull PublishAction publishAction) {
        return buildMqttPublish(topic, payload, publishAction);
    }
    @NotNull
    Mqtt5Publish buildMqttPublish(@NotNull String topic,
                    @NotNull ByteBuffer payload,
                    @NotNull PublishAction publishAction) {
        // Topic, payload, QoS, retain and user properties all come straight from the action.
        final Mqtt5PublishBuilder.Complete publishBuilder = Mqtt5Publish.builder()
                .topic(topic)
                .payload(payload)
                .qos(publishAction.getQos())
                .retain(publishAction.isRetain())
                .userProperties(UserPropertiesMapper.toUserProperties(publishAction.getUserProperties()));

        long timespanNanos = publishAction.getMessageExpiry();
        // Long.MAX_VALUE marks no expiry; anything else is truncated to seconds, so 1_500_000_000
        // ns becomes 1 s and values under one second become 0.
        if (timespanNanos == Long.MAX_VALUE) {
            publishBuilder.noMessageExpiry();
        } else {
            publishBuilder.messageExpiryInterval(TimeUnit.NANOSECONDS.toSeconds(timespanNanos));
        }

        return publishBuilder.build();
    }

    // Publish
    @Override @NotNull
    Flowable publish(@NotNull Flowable<Object> publishes) {
        // Outgoing traffic is recorded before the timestamp property is added, using the payload
        // size, which that property does not change.
        final Flowable<Mqtt5Publish> mappedPublishes = publishes
                .doOnNext(publish -> recordOutgoing(((Mqtt5Publish) publish).getQos(), ((Mqtt5Publish) publish).getPayloadAsBytes().length))
                .map(publish -> ((Mqtt5Publish) publish).extend()
                        .userProperties()
                            .add("timestamp", String.valueOf(System.currentTimeMillis()))
                        .applyUserProperties()
                        .build());

        // Each publish result maps to an outcome: no error means SUCCESS, otherwise ERROR, with
        // per-QoS counters updated either way.
        return ((Mqtt5RxClient) client).publish(mappedPublishes)
                .map(publishResult -> {
                    final MqttQos qos = publishResult.getPublish().getQos();
                    if (publishResult.getError().isEmpty()) {
                        recordSuccess(qos);
                        return PublishOutcome.SUCCESS;
                    } else {
                        recordFailure(qos);
                        return PublishOutcome.ERROR;
                    }
                });
    }

    // Subscribe
    @Override
    @NotNull Completable subscribe(final @NotNull SubscribeAction subscribeAction) {
        // Subscription ids and explicit topic filters are merged into one list of filter strings.
        final List<String> topicFilterStrings = resolveTopicFilters(subscribeAction.getSubscriptionIds(), subscribeAction.getTopicFilters());
        final MqttQos qos = subscribeAction.getQos();

        // Every filter in the list is subscribed with the same QoS from the action.
        final Mqtt5Subscribe subscribe =
                Mqtt5Subscribe.builder()
                        .addSubscriptions(topicFilterStrings.stream().map(topicFilter -> Mqtt5Subscription
                                .builder()
                                .topicFilter(topicFilter)
                                .qos(qos)
                                .build()))
                        .userProperties(UserPropertiesMapper.toUserProperties(subscribeAction.getUserProperties()))
                        .build();

        // Without a positive ack delay the client acknowledges incoming publishes itself, so a
        // plain subscribe is enough.
        if (subscribeAction.getAckDelay() <= 0) {
            Single<Mqtt5SubAck> subscribeSingle =
                    ((Mqtt5RxClient) client).subscribe(subscribe);

            if (LOG.isTraceEnabled()) {
                subscribeSingle = subscribeSingle
                        .doOnSubscribe(dispose -> LOG.trace("{}: subscribing to {} with qos {}", clientId(), topicFilterStrings, qos))
                        .doOnSuccess(ack -> LOG.trace("{}: subscribed to {} with result {}", clientId(), topicFilterStrings, ack.getReasonCodes()))
                        .doOnError(throwable -> LOG.trace("{}: subscribing to {} failed", clientId(), topicFilterStrings, throwable));
            }
            return subscribeSingle.ignoreElement();
        }

        // With a delay, publishes are taken with manual acknowledgement, and the Completable
        // completes as soon as the SUBACK arrives rather than when the stream ends.
        return Completable.create(producer -> {
            FlowableWithSingle<Mqtt5Publish, Mqtt5SubAck> flowable = ((Mqtt5RxClient) client)
                    .subscribePublishes(subscribe, true)
                    .doOnSingle(mqtt5SubAck -> {
                        // completes as soon as the SUBACK is received
                        producer.onComplete();
                    });

            // Held as a plain Flowable because the traced chain is not needed as
            // FlowableWithSingle below.
            Flowable<Mqtt5Publish> tracedFlowable = flowable;
            if (LOG.isTraceEnabled()) {
                tracedFlowable = flowable
                        .doOnSingle(mqtt5SubAck -> LOG.trace("{}: subscribed to {} with result {}", clientId(), topicFilterStrings, mqtt5SubAck.getReasonCodes()))
                        .doOnSubscribe(dispose -> LOG.trace("{}: subscribing to {} with qos {}", clientId(), topicFilterStrings, qos))
                        .doOnError(throwable -> LOG.trace("{}: subscribing to {} failed", clientId(), topicFilterStrings, throwable));
            }

            // Stream errors, including a failed subscribe, are passed to the Completable before it
            // has completed.
            tracedFlowable.doOnError(producer::onError)
                    .subscribe(publish -> {
                        // each publish is acknowledged only after the configured delay

                        if (LOG.isTraceEnabled()) {
                            LOG.trace("{}: delaying ack from {} for {} ns", clientId(), topicFilterStrings, subscribeAction.getAckDelay());
                        }

                        // Each publish gets its own timer task, so with a delay of 500_000_000 ns
                        // every message is acknowledged about half a second after it arrives.
                        context.getTimer().newTimeout((timeout -> {
                            if (LOG.isTraceEnabled()) {
                                LOG.trace("{}: sending ack for publish from {}", clientId(), topicFilterStrings);
                            }
                            publish.acknowledge();
                        }), subscribeAction.getAckDelay(), TimeUnit.NANOSECONDS);
                    });
        });
    }

    // Unsubscribe
    @Override
    @NotNull Completable unsubscribe(final @NotNull UnsubscribeAction unsubscribeAction) {
        final List<String> topicFilterStrings = resolveTopicFilters(unsubscribeAction.getSubscriptionIds(), unsubscribeAction.getTopicFilters());
        final Mqtt5Unsubscribe unsubscribe = Mqtt5Unsubscribe.builder()
                .addTopicFilters(topicFilterStrings.stream().map(MqttTopicFilter::of))
                .userProperties(UserPropertiesMapper.toUserProperties(unsubscribeAction.getUserProperties()))
                .build();

        Single<Mqtt5UnsubAck> unsubscribeSingle =
                ((Mqtt5RxClient) client).unsubscribe(unsubscribe);

        if (LOG.isTraceEnabled()) {
            unsubscribeSingle = unsubscribeSingle
                    .doOnSubscribe(dispose -> LOG.trace("{}: unsubscribing from {}", clientId(), topicFilterStrings))
                    .doOnSuccess(ack -> LOG.trace("{}: unsubscribed from {} with result {}", clientId(), topicFilterStrings, ack.getReasonCodes()))
                    .doOnError(throwable -> LOG.trace("{}: unsubscribing from {} failed", clientId(), topicFilterStrings, throwable));
        }
        return unsubscribeSingle.ignoreElement();
    }

    // Disconnect
    @Override
    @NotNull Completable disconnect(final @NotNull DisconnectAction disconnectAction) {
        // Two methods end the connection without a normal DISCONNECT, using superclass helpers;
        // every other method sends a DISCONNECT packet with the action's user properties.
        switch (disconnectAction.getMethod()) {
            case CLOSE_TCP_SOCKET:
                return closeTcpSocket();
            case SIMULATE_KEEPALIVE_TIME_OUT:
                return simulateKeepAliveTimeout();
            default:
                return disconnectRx((Mqtt5RxClient) client, disconnectAction);
        }
    }
    @NotNull
    protected Completable disconnectRx(final @NotNull Mqtt5RxClient client,
                                       final @NotNull DisconnectAction disconnectAction) {
        // Nothing is sent until the returned Completable is subscribed.
        Completable disconnect = client.disconnectWith()
                .userProperties(UserPropertiesMapper.toUserProperties(disconnectAction.getUserProperties()))
                .applyDisconnect();

        if (LOG.isTraceEnabled()) {
            disconnect = disconnect
                    .doOnSubscribe(dispose -> LOG.trace("{}: disconnecting normally", clientId()))
                    .doOnComplete(() -> LOG.trace("{}: disconnected normally", clientId()))
                    .doOnError(throwable -> LOG.trace("{}: disconnecting normally failed", clientId(), throwable));
        }
        return disconnect;
    }

    /**
     * Sets the flag first, so a connection that completes while this runs is still closed by the
     * connected listener.
     */
    @Override
    @NotNull
    public CompletableFuture<Void> disconnectAsync() {
        // a connection that is established later is disconnected by the connected listener
        this.disconnecting.set(true);

        // Disconnects now only if connected; otherwise it returns an already completed future and
        // leaves later connections to the listener.
        if (((Mqtt5RxClient) client).getState().isConnected()) {
            // When we already connected, we should use this client to disconnect.
            return ((Mqtt5RxClient) client).toAsync().disconnect();
        }

        return CompletableFuture.completedFuture(null);
    }

    @Override
    protected @NotNull Completable disconnectWithClient(final @NotNull MqttClient client,
                                                        final @NotNull DisconnectAction disconnectAction) {
        // Lets the superclass disconnect a given client; a client that is not an MQTT 5 Rx client
        // throws ClassCastException here.
        return disconnectRx((Mqtt5RxClient) client, disconnectAction);
    }
}
