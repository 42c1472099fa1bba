/* Part of the stand-in for the MQTT client library (the library itself is not used): own code; the MQTT work is done by Eclipse Paho (org.eclipse.paho.client.mqttv3). */
package com.hivemq.client.mqtt.mqtt3;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.internal.PahoCore;
import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.MqttClientState;
import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3PublishResult;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscription;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3Unsubscribe;
import com.hivemq.client.rx.FlowableWithSingle;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.net.SocketFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * An MQTT 3.1.1 client on one Paho MqttAsyncClient, made on connect. Rx and async views share it.
 */
final class PahoMqtt3Client extends PahoCore<Mqtt3Publish> {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(PahoMqtt3Client.class);

    final @NotNull Mqtt3RxClient rx = new Rx();
    final @NotNull Mqtt3AsyncClient async = new Async();
    private volatile @Nullable MqttAsyncClient paho;
    private volatile @Nullable MqttConnectOptions options;

    PahoMqtt3Client(final @NotNull ClientSettings settings) {
        super(settings);
    }

    private @NotNull MqttAsyncClient paho() {
        final MqttAsyncClient client = paho;
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("MQTT client is not connected.");
        }
        return client;
    }

    /**
     * Paho makes its threads on the thread that connects, and they take its daemon flag; RxJava's
     * io threads are daemons, so no client holds the program open.
     */
    private @NotNull Single<Mqtt3ConnAck> connect(final @NotNull Mqtt3Connect connect) {
        return Single.<Mqtt3ConnAck>create(emitter -> {
            connecting();
            final MqttAsyncClient client = new MqttAsyncClient(settings.serverUri(), settings.identifier, new MemoryPersistence(), new PingSender());
            paho = client;
            // a connect given up before its answer (a time-out) is ended: Paho would go on with it
            emitter.setCancellable(() -> {
                if (!client.isConnected()) {
                    Schedulers.io().scheduleDirect(() -> abort(client));
                }
            });
            final MqttConnectOptions options = new MqttConnectOptions();
            this.options = options;
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            options.setMaxInflight(MAX_IN_FLIGHT);
            options.setKeepAliveInterval(connect.getKeepAlive());
            options.setCleanSession(connect.isCleanSession());
            final Mqtt3Publish will = connect.getWillPublish();
            if (will != null) {
                options.setWill(will.getTopic().toString(), will.getPayloadAsBytes(), will.getQos().ordinal(), will.isRetain());
            }
            if (settings.username != null) {
                options.setUserName(settings.username);
                if (settings.password != null) {
                    // Decoding the password bytes as UTF-8 replaces any bytes that are not valid
                    // UTF-8, so such a password reaches the broker changed; HiveMQ's client sends
                    // the password bytes as given.
                    options.setPassword(new String(settings.password, StandardCharsets.UTF_8).toCharArray());
                }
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
                    // Success is reported with a CONNACK built from the fixed value 0, not from
                    // the broker's answer; HiveMQ's client hands on the CONNACK the broker
                    // actually sent.
                    emitter.onSuccess(new Mqtt3ConnAck(0));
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

    private @NotNull Flowable<Mqtt3PublishResult> publish(final @NotNull Flowable<Mqtt3Publish> publishes) {
        return publishes.flatMapSingle(publish -> Single.<Mqtt3PublishResult>create(emitter -> {
            try {
                paho().publish(publish.getTopic().toString(), publish.getPayloadAsBytes(), publish.getQos().ordinal(), publish.isRetain(), null,
                        listener(token -> emitter.onSuccess(new Mqtt3PublishResult(publish, null)),
                                throwable -> emitter.onSuccess(new Mqtt3PublishResult(publish, throwable))));
            } catch (final Exception e) {
                emitter.onSuccess(new Mqtt3PublishResult(publish, e));
            }
        }), false, MAX_IN_FLIGHT).observeOn(Schedulers.computation());
    }

    private @NotNull Single<Mqtt3SubAck> subscribe(final @NotNull Mqtt3Subscribe subscribe) {
        return Single.<Mqtt3SubAck>create(emitter -> {
            final List<Mqtt3Subscription> subscriptions = subscribe.getSubscriptions();
            final String[] topicFilters = new String[subscriptions.size()];
            final int[] qos = new int[subscriptions.size()];
            for (int i = 0; i < topicFilters.length; i++) {
                topicFilters[i] = subscriptions.get(i).getTopicFilter();
                qos[i] = subscriptions.get(i).getQos().ordinal();
            }
            paho().subscribe(topicFilters, qos, null, listener(token -> {
                final List<Integer> returnCodes = new ArrayList<>();
                for (final int granted : token.getGrantedQos()) {
                    returnCodes.add(granted);
                }
                emitter.onSuccess(new Mqtt3SubAck(returnCodes));
            }, emitter::onError));
        }).observeOn(Schedulers.computation());
    }

    private @NotNull Completable unsubscribe(final @NotNull Mqtt3Unsubscribe unsubscribe) {
        return Completable.create(emitter -> {
            final String[] topicFilters = unsubscribe.getTopicFilters().stream().map(MqttTopicFilter::toString).toArray(String[]::new);
            paho().unsubscribe(topicFilters, null, listener(token -> emitter.onComplete(), emitter::onError));
        }).observeOn(Schedulers.computation());
    }

    private @NotNull Completable disconnect() {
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
            }, emitter::onError));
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

    private static @NotNull IMqttActionListener listener(final @NotNull Consumer<IMqttToken> onSuccess,
                                                         final @NotNull Consumer<Throwable> onFailure) {
        return new IMqttActionListener() {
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

    private final class Callback implements MqttCallbackExtended {
        private final @NotNull MqttAsyncClient client;

        Callback(final @NotNull MqttAsyncClient client) {
            this.client = client;
        }

        @Override
        public void connectionLost(final Throwable cause) {
            LOG.debug("{}: connection lost", settings.identifier, cause);
            PahoMqtt3Client.this.connectionLost();
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            final AtomicBoolean acknowledged = new AtomicBoolean();
            final Runnable acknowledge = () -> {
                if (acknowledged.compareAndSet(false, true)) {
                    try {
                        client.messageArrivedComplete(message.getId(), message.getQos());
                    } catch (final MqttException e) {
                        LOG.debug("{}: acknowledging a publish failed", settings.identifier, e);
                    }
                }
            };
            final Mqtt3Publish publish = new Mqtt3Publish(topic, message.getPayload(), MqttQos.values()[message.getQos()], message.isRetained()) {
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
        public void deliveryComplete(final IMqttDeliveryToken token) {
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

    private abstract class View implements Mqtt3Client {
        @Override
        public @NotNull MqttClientState getState() {
            return PahoMqtt3Client.this.getState();
        }

        @Override
        public @NotNull MqttClientConfig getConfig() {
            return PahoMqtt3Client.this;
        }

        @Override
        public @NotNull Completable closeSocket() {
            return PahoMqtt3Client.this.closeSocket();
        }

        @Override
        public void stopKeepAlive() {
            PahoMqtt3Client.this.stopKeepAlive();
        }

        @Override
        public @NotNull Mqtt3AsyncClient toAsync() {
            return async;
        }

        @Override
        public @NotNull Mqtt3RxClient toRx() {
            return rx;
        }
    }

    private final class Rx extends View implements Mqtt3RxClient {
        @Override
        public @NotNull Flowable<Mqtt3Publish> publishes(final @NotNull MqttGlobalPublishFilter filter) {
            return globalPublishes();
        }

        @Override
        public @NotNull Single<Mqtt3ConnAck> connect(final @NotNull Mqtt3Connect connect) {
            return PahoMqtt3Client.this.connect(connect);
        }

        @Override
        public @NotNull Flowable<Mqtt3PublishResult> publish(final @NotNull Flowable<Mqtt3Publish> publishes) {
            return PahoMqtt3Client.this.publish(publishes);
        }

        @Override
        public @NotNull Single<Mqtt3SubAck> subscribe(final @NotNull Mqtt3Subscribe subscribe) {
            return PahoMqtt3Client.this.subscribe(subscribe);
        }

        @Override
        public @NotNull FlowableWithSingle<Mqtt3Publish, Mqtt3SubAck> subscribePublishes(final @NotNull Mqtt3Subscribe subscribe, final boolean manualAcknowledgement) {
            final List<String> topicFilters = new ArrayList<>();
            for (final Mqtt3Subscription subscription : subscribe.getSubscriptions()) {
                topicFilters.add(subscription.getTopicFilter());
            }
            return routedPublishes(topicFilters, manualAcknowledgement, PahoMqtt3Client.this.subscribe(subscribe));
        }

        @Override
        public @NotNull Completable unsubscribe(final @NotNull Mqtt3Unsubscribe unsubscribe) {
            return PahoMqtt3Client.this.unsubscribe(unsubscribe);
        }

        @Override
        public @NotNull Completable disconnect() {
            return PahoMqtt3Client.this.disconnect();
        }
    }

    private final class Async extends View implements Mqtt3AsyncClient {
        @Override
        public void publishes(final @NotNull MqttGlobalPublishFilter filter, final @NotNull Consumer<Mqtt3Publish> callback) {
            addGlobalConsumer(callback);
        }

        @Override
        public @NotNull CompletableFuture<Void> disconnect() {
            final CompletableFuture<Void> future = new CompletableFuture<>();
            PahoMqtt3Client.this.disconnect().subscribe(() -> future.complete(null), future::completeExceptionally);
            return future;
        }
    }
}
