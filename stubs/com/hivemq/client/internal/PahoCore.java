/* Part of the stand-in for the MQTT client library (the library itself is not used): own code; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.internal;

import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.MqttClientState;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.rx.FlowableWithSingle;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.eclipse.paho.mqttv5.common.util.MqttTopicValidator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * What the MQTT 3 and MQTT 5 clients share around their Paho client: connection state and the
 * connected/disconnected listeners, the fan-out of incoming publishes to the global streams and to
 * the streams of single subscriptions, acknowledgement (automatic unless a manual-ack stream takes
 * the publish), and the switch that stops keep-alive pings. Results are handed on on
 * RxJava's computation threads, never on Paho's callback thread (Paho forbids a disconnect from
 * there).
 *
 * @param <P> the publish type of the MQTT version
 */
public abstract class PahoCore<P> implements MqttClientConfig {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(PahoCore.class);

    /** Paho logs through java.util.logging: only its warnings and errors; held, so that the level stays. */
    private static final @NotNull java.util.logging.Logger PAHO_LOG = java.util.logging.Logger.getLogger("org.eclipse.paho");

    static {
        PAHO_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    /** Publishes of one client in flight at once; Paho's default window. */
    public static final int MAX_IN_FLIGHT = 10;
    /** Milliseconds a normal disconnect waits for work in flight. */
    public static final long QUIESCE_MILLIS = 1000;
    /** Milliseconds before the first try to reconnect a lost connection; doubled after each failed try. */
    public static final long RECONNECT_MILLIS = 1000;
    /** The longest wait between two tries to reconnect. */
    public static final long MAX_RECONNECT_MILLIS = 128_000;

    /** Runs the keep-alive checks of all clients. */
    public static final @NotNull ScheduledExecutorService PING_SCHEDULER = Executors.newScheduledThreadPool(1, r -> {
        final Thread thread = new Thread(r, "mqtt-stand-in-keepalive");
        thread.setDaemon(true);
        return thread;
    });

    private static final @NotNull MqttClientConnectedContext CONNECTED = new MqttClientConnectedContext() {
    };
    private static final @NotNull MqttClientDisconnectedContext DISCONNECTED = new MqttClientDisconnectedContext() {
    };

    protected final @NotNull ClientSettings settings;
    private final @NotNull AtomicBoolean connected = new AtomicBoolean();
    /** Set by stopKeepAlive, cleared on each connect; the ping senders check it. */
    protected volatile boolean keepAliveStopped;
    /** The next try to reconnect, from a lost connection until it is back or a disconnect ends it. */
    private volatile @Nullable Disposable reconnect;
    /** Set by a disconnect, cleared on connect: a connection lost after it is not reconnected. */
    private volatile boolean ended;
    private final @NotNull List<Consumer<P>> globalConsumers = new CopyOnWriteArrayList<>();
    private final @NotNull List<Route<P>> routes = new CopyOnWriteArrayList<>();

    protected PahoCore(final @NotNull ClientSettings settings) {
        this.settings = settings;
    }

    public @NotNull MqttClientState getState() {
        return connected.get() ? MqttClientState.CONNECTED : MqttClientState.DISCONNECTED;
    }

    @Override
    public @NotNull InetSocketAddress getServerAddress() {
        return settings.serverAddress();
    }

    public void stopKeepAlive() {
        keepAliveStopped = true;
    }

    /**
     * Every publish this client receives goes to the consumer, on Paho's callback thread.
     */
    public void addGlobalConsumer(final @NotNull Consumer<P> consumer) {
        globalConsumers.add(consumer);
    }

    /**
     * Every publish this client receives while the stream is subscribed.
     */
    public @NotNull Flowable<P> globalPublishes() {
        return Flowable.<P>create(emitter -> {
            final Consumer<P> consumer = emitter::onNext;
            globalConsumers.add(consumer);
            emitter.setCancellable(() -> globalConsumers.remove(consumer));
        }, BackpressureStrategy.BUFFER).observeOn(Schedulers.computation());
    }

    /**
     * The publishes matching the topic filters, from the time the stream is subscribed; on
     * subscription, sends the subscribe and hands its result on as the single value.
     *
     * @param manualAck true: each of these publishes is acknowledged only by its acknowledge()
     */
    public <S> @NotNull FlowableWithSingle<P, S> routedPublishes(final @NotNull List<String> topicFilters,
                                                                final boolean manualAck,
                                                                final @NotNull Single<S> subscribe) {
        return new FlowableWithSingle<>(onSingle -> Flowable.<P>create(emitter -> {
            final Route<P> route = new Route<>(topicFilters, manualAck, emitter::onNext);
            routes.add(route);
            emitter.setCancellable(() -> routes.remove(route));
            subscribe.subscribe(ack -> {
                try {
                    onSingle.accept(ack);
                } catch (final Throwable t) {
                    emitter.onError(t);
                }
            }, emitter::onError);
        }, BackpressureStrategy.BUFFER));
    }

    /**
     * Hands an incoming publish to all global consumers and matching routes.
     *
     * @return true if a manual-ack route took it (then its acknowledge() acknowledges it)
     */
    protected boolean deliver(final @NotNull String topic, final @NotNull P publish) {
        for (final Consumer<P> consumer : globalConsumers) {
            try {
                consumer.accept(publish);
            } catch (final Throwable t) {
                LOG.warn("A consumer of incoming publishes failed.", t);
            }
        }
        boolean manual = false;
        for (final Route<P> route : routes) {
            try {
                if (route.matches(topic)) {
                    route.consumer.accept(publish);
                    manual |= route.manualAck;
                }
            } catch (final Throwable t) {
                LOG.warn("A subscription's consumer of incoming publishes failed.", t);
            }
        }
        return manual;
    }

    /**
     * Marks the connection established and calls the connected listeners (once per connection).
     */
    protected void connectionEstablished() {
        if (connected.compareAndSet(false, true)) {
            for (final MqttClientConnectedListener listener : settings.connectedListeners) {
                listener.onConnected(CONNECTED);
            }
        }
    }

    /**
     * Marks the connection ended, calls the disconnected listeners (once per connection) and
     * releases the Paho client.
     */
    protected void connectionEnded() {
        connectionEnded(true);
    }

    /**
     * @param release false: the connection was lost and is reconnected
     */
    protected void connectionEnded(final boolean release) {
        if (connected.compareAndSet(true, false)) {
            for (final MqttClientDisconnectedListener listener : settings.disconnectedListeners) {
                listener.onDisconnected(DISCONNECTED);
            }
        }
        if (release) {
            Schedulers.io().scheduleDirect(this::release);
        }
    }

    /**
     * A new connect: reconnecting an earlier connection ends.
     */
    protected void connecting() {
        keepAliveStopped = false;
        stopReconnecting();
        ended = false;
    }

    /**
     * Paho lost the connection. With reconnect set, the stand-in connects again itself, on RxJava's
     * io threads, which are daemons (Paho's own reconnect timer is not, and the threads it makes
     * would hold the program open).
     */
    protected void connectionLost() {
        final boolean again = settings.reconnect && !ended && connected.get();
        connectionEnded(!again);
        if (again) {
            reconnectAfter(RECONNECT_MILLIS);
        }
    }

    private void reconnectAfter(final long delayMillis) {
        reconnect = Schedulers.io().scheduleDirect(() -> {
            final Consumer<Throwable> retry = throwable -> {
                if (!ended) {
                    reconnectAfter(Math.min(2 * delayMillis, MAX_RECONNECT_MILLIS));
                }
            };
            try {
                reconnectNow(() -> {
                    if (ended) {
                        closeSocket().onErrorComplete().subscribe();
                    } else {
                        reconnected();
                    }
                }, retry);
            } catch (final Exception e) {
                retry.accept(e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The connection is back after it was lost.
     */
    private void reconnected() {
        reconnect = null;
        keepAliveStopped = false;
        connectionEstablished();
    }

    /**
     * Ends reconnecting after a lost connection; a connection lost from now on is not reconnected.
     * Runs off Paho's threads.
     *
     * @return true if the client was reconnecting (its Paho client is closed then)
     */
    protected boolean stopReconnecting() {
        ended = true;
        final Disposable next = reconnect;
        reconnect = null;
        if (next == null) {
            return false;
        }
        next.dispose();
        release();
        return true;
    }

    /**
     * Connects the Paho client again, with the options of the last connect.
     */
    protected abstract void reconnectNow(@NotNull Runnable onSuccess, @NotNull Consumer<Throwable> onFailure) throws Exception;

    /**
     * Closes the Paho client's threads. Runs off Paho's threads.
     */
    protected abstract void release();

    /**
     * Closes the socket without DISCONNECT. Runs off Paho's threads.
     */
    protected abstract void closeSocketNow() throws Exception;

    public @NotNull Completable closeSocket() {
        return Completable.fromAction(() -> {
            closeSocketNow();
            connectionEnded();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }

    private static final class Route<P> {
        final @NotNull List<String> topicFilters;
        final boolean manualAck;
        final @NotNull Consumer<P> consumer;

        Route(final @NotNull List<String> topicFilters, final boolean manualAck, final @NotNull Consumer<P> consumer) {
            this.topicFilters = topicFilters;
            this.manualAck = manualAck;
            this.consumer = consumer;
        }

        boolean matches(final @NotNull String topic) {
            for (final String topicFilter : topicFilters) {
                if (MqttTopicValidator.isMatched(topicFilter, topic)) {
                    return true;
                }
            }
            return false;
        }
    }
}
