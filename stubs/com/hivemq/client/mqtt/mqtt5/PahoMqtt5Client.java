/* Part of the stand-in for the MQTT client library (the library itself is not used): own code; the MQTT work is done by Eclipse Paho (org.eclipse.paho.mqttv5.client). */
package com.hivemq.client.mqtt.mqtt5;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.internal.PahoCore;
import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.MqttClientState;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserPropertiesBuilder;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5Connect;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishResult;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscribe;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscription;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.Mqtt5Unsubscribe;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;
import com.hivemq.client.rx.FlowableWithSingle;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttActionListener;
import org.eclipse.paho.mqttv5.client.MqttAsyncClient;
import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse;
import org.eclipse.paho.mqttv5.client.MqttPingSender;
import org.eclipse.paho.mqttv5.client.internal.ClientComms;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.MqttSubscription;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;
import org.eclipse.paho.mqttv5.common.packet.UserProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.net.SocketFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * An MQTT 5 client on one Paho MqttAsyncClient, made on connect. Rx and async views share it.
 */
final class PahoMqtt5Client extends PahoCore<Mqtt5Publish> {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(PahoMqtt5Client.class);

    final @NotNull Mqtt5RxClient rx = new Rx();
    final @NotNull Mqtt5AsyncClient async = new Async();
    private volatile @Nullable MqttAsyncClient paho;
    private volatile @Nullable MqttConnectionOptions options;

    PahoMqtt5Client(final @NotNull ClientSettings settings) {
        super(settings);
    }

    private @NotNull MqttAsyncClient paho() {
        final MqttAsyncClient client = paho;
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("MQTT client is not connected.");
        }
        return client;
    }

    private static @NotNull List<UserProperty> toPaho(final @NotNull Mqtt5UserProperties userProperties) {
        final List<UserProperty> list = new ArrayList<>();
        for (final Mqtt5UserProperty property : userProperties.asList()) {
            list.add(new UserProperty(property.getName().toString(), property.getValue().toString()));
        }
        return list;
    }

    private static @NotNull MqttProperties properties(final @NotNull Mqtt5UserProperties userProperties) {
        final MqttProperties properties = new MqttProperties();
        properties.setUserProperties(toPaho(userProperties));
        return properties;
    }

    /** The publish properties: user properties and, if set, the message expiry. */
    private static @NotNull MqttProperties properties(final @NotNull Mqtt5Publish publish) {
        final MqttProperties properties = properties(publish.getUserProperties());
        if (publish.getMessageExpiryInterval() != Mqtt5Publish.NO_MESSAGE_EXPIRY) {
            properties.setMessageExpiryInterval(publish.getMessageExpiryInterval());
        }
        return properties;
    }

    private static @NotNull List<Integer> toList(final int @Nullable [] codes) {
        final List<Integer> list = new ArrayList<>();
        if (codes != null) {
            for (final int code : codes) {
                list.add(code);
            }
        }
        return list;
    }

    /**
     * Paho makes its threads on the thread that connects, and they take its daemon flag; RxJava's
     * io threads are daemons, so no client holds the program open.
     */
    private @NotNull Single<Mqtt5ConnAck> connect(final @NotNull Mqtt5Connect connect) {
        return Single.<Mqtt5ConnAck>create(emitter -> {
            connecting();
            final MqttAsyncClient client = new MqttAsyncClient(settings.serverUri(), settings.identifier, new MemoryPersistence(), new PingSender(), null);
            paho = client;
            // a connect given up before its answer (a time-out) is ended: Paho would go on with it
            emitter.setCancellable(() -> {
                if (!client.isConnected()) {
                    Schedulers.io().scheduleDirect(() -> abort(client));
                }
            });
            final MqttConnectionOptions options = new MqttConnectionOptions();
            this.options = options;
            options.setKeepAliveInterval(connect.getKeepAlive());
            options.setCleanStart(connect.isCleanStart());
            options.setSessionExpiryInterval(connect.getSessionExpiryInterval());
            if (!connect.getUserProperties().asList().isEmpty()) {
                options.setUserProperties(toPaho(connect.getUserProperties()));
            }
            final Mqtt5Publish will = connect.getWillPublish();
            if (will != null) {
                final MqttProperties willProperties = properties(will);
                options.setWill(will.getTopic().toString(), new MqttMessage(will.getPayloadAsBytes(), will.getQos().ordinal(), will.isRetain(), willProperties));
                options.setWillMessageProperties(willProperties);
            }
            if (settings.username != null) {
                options.setUserName(settings.username);
            }
            if (settings.password != null) {
                options.setPassword(settings.password);
            }
            final SocketFactory socketFactory = settings.socketFactory();
            if (socketFactory != null) {
                options.setSocketFactory(socketFactory);
            }
            if (settings.hostnameVerifier != null) {
                options.setSSLHostnameVerifier(settings.hostnameVerifier);
            }
            client.setManualAcks(true);
            client.setCallback(new Callback(client));
            try {
                client.connect(options, null, listener(token -> {
                    connectionEstablished();
                    final int[] reasonCodes = token.getReasonCodes();
                    emitter.onSuccess(new Mqtt5ConnAck(reasonCodes != null && reasonCodes.length > 0 ? reasonCodes[0] : 0));
                }, throwable -> {
                    connectionEnded();
                    emitter.tryOnError(throwable);
                }));
            } catch (final MqttException e) {
                connectionEnded();
                throw e;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    private @NotNull Flowable<Mqtt5PublishResult> publish(final @NotNull Flowable<Mqtt5Publish> publishes) {
        return publishes.flatMapSingle(publish -> Single.<Mqtt5PublishResult>create(emitter -> {
            try {
                final MqttMessage message = new MqttMessage(publish.getPayloadAsBytes(), publish.getQos().ordinal(), publish.isRetain(), properties(publish));
                paho().publish(publish.getTopic().toString(), message, null,
                        listener(token -> emitter.onSuccess(new Mqtt5PublishResult(publish, null)),
                                throwable -> emitter.onSuccess(new Mqtt5PublishResult(publish, throwable))));
            } catch (final Exception e) {
                emitter.onSuccess(new Mqtt5PublishResult(publish, e));
            }
        }), false, MAX_IN_FLIGHT).observeOn(Schedulers.computation());
    }

    private @NotNull Single<Mqtt5SubAck> subscribe(final @NotNull Mqtt5Subscribe subscribe) {
        return Single.<Mqtt5SubAck>create(emitter -> {
            final List<Mqtt5Subscription> subscriptions = subscribe.getSubscriptions();
            final MqttSubscription[] pahoSubscriptions = new MqttSubscription[subscriptions.size()];
            for (int i = 0; i < pahoSubscriptions.length; i++) {
                pahoSubscriptions[i] = new MqttSubscription(subscriptions.get(i).getTopicFilter(), subscriptions.get(i).getQos().ordinal());
            }
            paho().subscribe(pahoSubscriptions, null, listener(token -> emitter.onSuccess(new Mqtt5SubAck(toList(token.getReasonCodes()))), emitter::onError),
                    properties(subscribe.getUserProperties()));
        }).observeOn(Schedulers.computation());
    }

    private @NotNull Single<Mqtt5UnsubAck> unsubscribe(final @NotNull Mqtt5Unsubscribe unsubscribe) {
        return Single.<Mqtt5UnsubAck>create(emitter -> {
            final String[] topicFilters = unsubscribe.getTopicFilters().stream().map(MqttTopicFilter::toString).toArray(String[]::new);
            paho().unsubscribe(topicFilters, null, listener(token -> emitter.onSuccess(new Mqtt5UnsubAck(toList(token.getReasonCodes()))), emitter::onError),
                    properties(unsubscribe.getUserProperties()));
        }).observeOn(Schedulers.computation());
    }

    private @NotNull Completable disconnect(final @NotNull Mqtt5UserProperties userProperties) {
        return Completable.create(emitter -> {
            // a client that reconnects after a lost connection stops; there is nothing to send
            if (stopReconnecting()) {
                emitter.onComplete();
                return;
            }
            final MqttAsyncClient client = paho();
            client.disconnect(QUIESCE_MILLIS, null, listener(token -> {
                connectionEnded();
                emitter.onComplete();
            }, emitter::onError), 0, properties(userProperties));
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    @Override
    protected void reconnectNow(final @NotNull Runnable onSuccess, final @NotNull Consumer<Throwable> onFailure) throws MqttException {
        final MqttAsyncClient client = paho;
        client.connect(options, null, listener(token -> onSuccess.run(), onFailure));
    }

    @Override
    protected void closeSocketNow() throws MqttException {
        paho().disconnectForcibly(0, 0, false);
    }

    /**
     * Ends a connect that was given up before its answer, and the client's threads with it.
     */
    private static void abort(final @NotNull MqttAsyncClient client) {
        try {
            client.disconnectForcibly(0, 0, false);
            client.close(true);
        } catch (final Exception e) {
            LOG.debug("Ending a connect that was given up failed.", e);
        }
    }

    @Override
    protected void release() {
        final MqttAsyncClient client = paho;
        if (client != null && !client.isConnected()) {
            try {
                client.close(true);
            } catch (final MqttException e) {
                LOG.debug("Closing the MQTT client failed.", e);
            }
        }
    }

    private static @NotNull MqttActionListener listener(final @NotNull Consumer<IMqttToken> onSuccess,
                                                        final @NotNull Consumer<Throwable> onFailure) {
        return new MqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken token) {
                onSuccess.accept(token);
            }

            @Override
            public void onFailure(final IMqttToken token, final Throwable exception) {
                onFailure.accept(exception);
            }
        };
    }

    private final class Callback implements MqttCallback {
        private final @NotNull MqttAsyncClient client;

        Callback(final @NotNull MqttAsyncClient client) {
            this.client = client;
        }

        @Override
        public void disconnected(final MqttDisconnectResponse response) {
            LOG.debug("{}: disconnected: {}", settings.identifier, response);
            PahoMqtt5Client.this.connectionLost();
        }

        @Override
        public void mqttErrorOccurred(final MqttException exception) {
            LOG.debug("{}: MQTT error", settings.identifier, exception);
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            final AtomicBoolean acknowledged = new AtomicBoolean();
            final Runnable acknowledge = () -> {
                // Paho answers a QoS 2 PUBREL with PUBCOMP by itself; a second one, maybe before the
                // PUBREL, breaks the flow
                if (message.getQos() != 2 && acknowledged.compareAndSet(false, true)) {
                    try {
                        client.messageArrivedComplete(message.getId(), message.getQos());
                    } catch (final MqttException e) {
                        LOG.debug("{}: acknowledging a publish failed", settings.identifier, e);
                    }
                }
            };
            final Mqtt5UserPropertiesBuilder userProperties = Mqtt5UserProperties.builder();
            long messageExpiry = Mqtt5Publish.NO_MESSAGE_EXPIRY;
            final MqttProperties properties = message.getProperties();
            if (properties != null) {
                for (final UserProperty property : properties.getUserProperties()) {
                    userProperties.add(property.getKey(), property.getValue());
                }
                if (properties.getMessageExpiryInterval() != null) {
                    messageExpiry = properties.getMessageExpiryInterval();
                }
            }
            final Mqtt5Publish publish = new Mqtt5Publish(topic, message.getPayload(), MqttQos.values()[message.getQos()], message.isRetained(),
                    messageExpiry, userProperties.build()) {
                @Override
                public void acknowledge() {
                    acknowledge.run();
                }
            };
            if (!deliver(topic, publish)) {
                acknowledge.run();
            }
        }

        @Override
        public void deliveryComplete(final IMqttToken token) {
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
        }

        @Override
        public void authPacketArrived(final int reasonCode, final MqttProperties properties) {
        }
    }

    /**
     * Paho's keep-alive, run on a shared scheduler; stopKeepAlive silences it.
     */
    private final class PingSender implements MqttPingSender {
        private ClientComms comms;
        private volatile @Nullable ScheduledFuture<?> task;

        @Override
        public void init(final ClientComms comms) {
            this.comms = comms;
        }

        @Override
        public void start() {
            schedule(comms.getKeepAlive());
        }

        @Override
        public void stop() {
            final ScheduledFuture<?> scheduled = task;
            if (scheduled != null) {
                scheduled.cancel(false);
            }
        }

        @Override
        public void schedule(final long delayInMilliseconds) {
            task = PING_SCHEDULER.schedule(() -> {
                if (!keepAliveStopped) {
                    comms.checkForActivity();
                }
            }, delayInMilliseconds, TimeUnit.MILLISECONDS);
        }
    }

    private abstract class View implements Mqtt5Client {
        @Override
        public @NotNull MqttClientState getState() {
            return PahoMqtt5Client.this.getState();
        }

        @Override
        public @NotNull MqttClientConfig getConfig() {
            return PahoMqtt5Client.this;
        }

        @Override
        public @NotNull Completable closeSocket() {
            return PahoMqtt5Client.this.closeSocket();
        }

        @Override
        public void stopKeepAlive() {
            PahoMqtt5Client.this.stopKeepAlive();
        }

        @Override
        public @NotNull Mqtt5AsyncClient toAsync() {
            return async;
        }

        @Override
        public @NotNull Mqtt5RxClient toRx() {
            return rx;
        }
    }

    private final class Rx extends View implements Mqtt5RxClient {
        @Override
        public @NotNull Flowable<Mqtt5Publish> publishes(final @NotNull MqttGlobalPublishFilter filter) {
            // The filter is ignored in this stub: every publish the client receives is emitted,
            // unlike the HiveMQ client, where the filter chooses between all, subscribed,
            // unsolicited or remaining publishes.
            return globalPublishes();
        }

        @Override
        public @NotNull Single<Mqtt5ConnAck> connect(final @NotNull Mqtt5Connect connect) {
            return PahoMqtt5Client.this.connect(connect);
        }

        @Override
        public @NotNull Flowable<Mqtt5PublishResult> publish(final @NotNull Flowable<Mqtt5Publish> publishes) {
            return PahoMqtt5Client.this.publish(publishes);
        }

        @Override
        public @NotNull Single<Mqtt5SubAck> subscribe(final @NotNull Mqtt5Subscribe subscribe) {
            return PahoMqtt5Client.this.subscribe(subscribe);
        }

        @Override
        public @NotNull FlowableWithSingle<Mqtt5Publish, Mqtt5SubAck> subscribePublishes(final @NotNull Mqtt5Subscribe subscribe, final boolean manualAcknowledgement) {
            final List<String> topicFilters = new ArrayList<>();
            for (final Mqtt5Subscription subscription : subscribe.getSubscriptions()) {
                topicFilters.add(subscription.getTopicFilter());
            }
            return routedPublishes(topicFilters, manualAcknowledgement, PahoMqtt5Client.this.subscribe(subscribe));
        }

        @Override
        public @NotNull Single<Mqtt5UnsubAck> unsubscribe(final @NotNull Mqtt5Unsubscribe unsubscribe) {
            return PahoMqtt5Client.this.unsubscribe(unsubscribe);
        }

        @Override
        public @NotNull DisconnectBuilder disconnectWith() {
            return new DisconnectBuilder(PahoMqtt5Client.this::disconnect);
        }
    }

    private final class Async extends View implements Mqtt5AsyncClient {
        @Override
        public void publishes(final @NotNull MqttGlobalPublishFilter filter, final @NotNull Consumer<Mqtt5Publish> callback) {
            // The filter is ignored in this stub, so the callback gets every received publish,
            // unlike the HiveMQ client, which hands over only the publishes that match the filter.
            addGlobalConsumer(callback);
        }

        @Override
        public @NotNull CompletableFuture<Void> disconnect() {
            final CompletableFuture<Void> future = new CompletableFuture<>();
            PahoMqtt5Client.this.disconnect(Mqtt5UserProperties.builder().build()).subscribe(() -> future.complete(null), future::completeExceptionally);
            return future;
        }
    }
}
