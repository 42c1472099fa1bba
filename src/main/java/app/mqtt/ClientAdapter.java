package app.mqtt;

import com.google.common.collect.ImmutableList;
import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.MqttClientBuilder;
import com.hivemq.client.mqtt.datatypes.MqttClientIdentifier;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.swarm.extension.sdk.security.SecurityProvider;

import app.metrics.AgentMetrics;
import app.message2.WillMessage;
import app.pattern.TopicFilter;
import app.scenario.action.Action;
import app.scenario.action.ConnectAction;
import app.scenario.action.DelayAction;
import app.scenario.action.DisconnectAction;
import app.scenario.action.ForAction;
import app.scenario.action.PublishAction;
import app.scenario.action.ReceiveAction;
import app.scenario.action.StartTimerAction;
import app.scenario.action.StopTimerAction;
import app.scenario.action.SubscribeAction;
import app.scenario.action.UnsubscribeAction;
import app.security.SecurityInput;
import app.security.SecurityOutput;
import chunks.Chunk;
import hsw.lifecycle.Broker;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.MqttBroker;
import hsw.lifecycle.WaitPattern;
import hsw.payload.PayloadSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One MQTT client of a client group on this agent. send(chunk) runs the commands of the chunk's
 * lifecycle in order, one after the other; the subclasses speak MQTT 3.1.1 or MQTT 5 through the
 * hooks below. Each CONNECT builds a new client; the client passed to the constructor is an
 * unconnected placeholder. A failing command ends the lifecycle of this client with its error.
 */
public abstract class ClientAdapter implements ConnectionControl {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(ClientAdapter.class);

    enum PublishOutcome {
        SUCCESS,
        ERROR
    }

    volatile @NotNull MqttClient client;
    final @NotNull AgentContext context;
    final @NotNull ClientGroup clientGroup;
    /**
     * Index of this client in its client group; selects its client identifier, broker, topics and
     * topic filters.
     */
    final int clientIndex;
    private final @NotNull MqttClientIdentifier clientIdentifier;

    /**
     * Per wait pattern content (topic filter, topic name pattern, message pattern): the number of
     * matching publishes received since the first CONNECT, and the number already taken by RECEIVE
     * commands. Counting starts on connect, so publishes that arrive before their RECEIVE runs are
     * not missed. Each RECEIVE has a wait pattern of its own; those that match the same publishes
     * share one count, so a later RECEIVE takes only the publishes that an earlier one left.
     */
    private final @NotNull Map<List<String>, BehaviorProcessor<Long>> receivedCounts = new ConcurrentHashMap<>();
    private final @NotNull Map<List<String>, Long> consumedCounts = new ConcurrentHashMap<>();
    private final @NotNull Map<String, List<String>> waitPatternContents = new ConcurrentHashMap<>();
    private final @NotNull CompositeDisposable receivedSubscriptions = new CompositeDisposable();
    private final @NotNull Map<String, Long> timerStarts = new ConcurrentHashMap<>();

    ClientAdapter(final @NotNull MqttClient client,
                  final @NotNull AgentContext context,
                  final @NotNull ClientGroup clientGroup,
                  final int clientIndex) {
        this.client = client;
        this.context = context;
        this.clientGroup = clientGroup;
        this.clientIndex = clientIndex;
        this.clientIdentifier = context.getClientIdentifierCache().getClientIdentifier(clientGroup, clientIndex);
    }

    // hooks of the MQTT version

    /**
     * Builds the client from the builder, which holds identifier, broker, TLS and the connection
     * count listener; registers what the MQTT version needs.
     */
    abstract @NotNull MqttClient buildClient(@NotNull MqttClientBuilder builder, @Nullable SecurityOutput security);

    abstract @NotNull Flowable<?> filteredPublishes(@NotNull WaitPattern waitPattern);

    /**
     * @param willPublish null or a publish made by buildPublishObject
     */
    abstract @NotNull Completable connect(@NotNull ConnectAction connectAction, @Nullable SecurityOutput security, @Nullable Object willPublish);

    abstract @NotNull Object buildPublishObject(@NotNull String topic, @NotNull ByteBuffer payload, @NotNull PublishAction publishAction);

    /**
     * Sends publishes made by buildPublishObject; one outcome per publish.
     */
    abstract @NotNull Flowable<PublishOutcome> publish(@NotNull Flowable<Object> publishes);

    abstract @NotNull Completable subscribe(@NotNull SubscribeAction subscribeAction);

    abstract @NotNull Completable unsubscribe(@NotNull UnsubscribeAction unsubscribeAction);

    abstract @NotNull Completable disconnect(@NotNull DisconnectAction disconnectAction);

    protected abstract @NotNull Completable disconnectWithClient(@NotNull MqttClient client, @NotNull DisconnectAction disconnectAction);

    // lifecycle

    /**
     * Runs the lifecycle; its time-out (its own, else its stage's; ns, not positive: none) ends it
     * with an error, which the stage counts as done.
     */
    @Override
    public @NotNull Completable send(final @NotNull Chunk chunk) {
        return Completable.defer(() -> {
            final LifeCycleInfo lifeCycle = context.getScenario().getLifeCycleInfo(chunk.getKey());
            final Completable run = runAll(lifeCycle.getNodes());
            if (lifeCycle.getTimeout() <= 0) {
                return run;
            }
            return run.timeout(lifeCycle.getTimeout(), TimeUnit.NANOSECONDS, Completable.defer(() -> {
                final TimeoutException timeout = new TimeoutException("timed out");
                warn("lifecycle " + lifeCycle.getLifeCycleId(), timeout);
                return Completable.error(timeout);
            }));
        });
    }

    private @NotNull Completable runAll(final @NotNull List<Action> actions) {
        final List<Completable> steps = new ArrayList<>(actions.size());
        for (final Action action : actions) {
            steps.add(Completable.defer(() -> run(action)));
        }
        return Completable.concat(steps);
    }

    private @NotNull Completable run(final @NotNull Action action) throws Exception {
        switch (action.getType()) {
            case CONNECT:
                return runConnect((ConnectAction) action);
            case DISCONNECT:
                context.disconnectOutgoingMeter.mark();
                return disconnect((DisconnectAction) action);
            case FOR:
                return runFor((ForAction) action);
            case PUBLISH:
                return runPublish((PublishAction) action);
            case DELAY:
                return runDelay((DelayAction) action);
            case SUBSCRIBE:
                context.subscribeOutgoingCounter.inc();
                context.subscribeOutgoingMeter.mark();
                return subscribe((SubscribeAction) action)
                        .doOnComplete(() -> {
                            context.subscribeSuccessfulCounter.inc();
                            context.subscribeSuccessfulMeter.mark();
                        })
                        .doOnError(throwable -> {
                            context.subscribeFailedCounter.inc();
                            context.subscribeFailedMeter.mark();
                            warn("subscribe", throwable);
                        });
            case UNSUBSCRIBE:
                context.unsubscribeOutgoingCounter.inc();
                context.unsubscribeOutgoingMeter.mark();
                return unsubscribe((UnsubscribeAction) action)
                        .doOnComplete(() -> {
                            context.unsubscribeSuccessfulCounter.inc();
                            context.unsubscribeSuccessfulMeter.mark();
                        })
                        .doOnError(throwable -> {
                            context.unsubscribeFailedCounter.inc();
                            context.unsubscribeFailedMeter.mark();
                            warn("unsubscribe", throwable);
                        });
            case RECEIVE:
                return runReceive((ReceiveAction) action);
            case START_TIMER:
                timerStarts.put(((StartTimerAction) action).getTimerName(), System.nanoTime());
                return Completable.complete();
            case STOP_TIMER:
                final String timerName = ((StopTimerAction) action).getTimerName();
                final Long start = timerStarts.remove(timerName);
                if (start != null) {
                    context.metricRegistry.histogram(AgentMetrics.TIMER_PREFIX + timerName).update(System.nanoTime() - start);
                }
                return Completable.complete();
            default:
                return Completable.error(new IllegalStateException("Action type " + action.getType() + " can not run on an agent."));
        }
    }

    private @NotNull Completable runConnect(final @NotNull ConnectAction connectAction) throws Exception {
        final ImmutableList<Broker> brokers = connectAction.getBrokers();
        final Broker broker = brokers.get(clientIndex % brokers.size());
        final SecurityOutput security = security(connectAction);

        final MqttClientBuilder builder = MqttClient.builder()
                .identifier(clientIdentifier)
                .serverHost(broker.getAddress())
                .serverPort(broker.getPort())
                .addConnectedListener(context.connectionListener)
                .addDisconnectedListener(context.connectionListener);
        if (connectAction.isAutoReconnect()) {
            builder.reconnectOnConnectionLoss();
        }
        if (broker instanceof MqttBroker) {
            builder.webSocketServerPath(((MqttBroker) broker).getPath());
        }
        if (broker.getTransport() == Broker.Transport.TLS) {
            final KeyManagerFactory keyManagerFactory = security != null ? security.getKeyManagerFactory() : null;
            final TrustManagerFactory trustManagerFactory = security != null ? security.getTrustManagerFactory() : null;
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory != null ? keyManagerFactory.getKeyManagers() : null,
                    trustManagerFactory != null ? trustManagerFactory.getTrustManagers() : null, null);
            builder.sslConfig(sslContext,
                    security != null ? security.getCipherSuites() : null,
                    security != null ? security.getProtocols() : null,
                    security != null ? security.getHostnameVerifier() : null);
        }
        client = buildClient(builder, security);
        countWaitPatterns();

        Object willPublish = null;
        final WillMessage will = connectAction.getWill();
        if (will != null) {
            final PublishAction willAction = PublishAction.fromTemplate(will);
            final String topic = context.getTopicNameGenerators().getName(willAction.getTopic(), clientIndex);
            final ByteBuffer payload = context.getPayloadGeneratorFactory().create(willAction.getPayload(), clientIndex, clientId()).generate(willAction, topic);
            willPublish = buildPublishObject(topic, payload, willAction);
        }

        context.connectOutgoingMeter.mark();
        Completable connect = connect(connectAction, security, willPublish);
        // the connect's time-out is in ns
        if (connectAction.getTimeout() > 0) {
            connect = connect.timeout(connectAction.getTimeout(), TimeUnit.NANOSECONDS);
        }
        return connect
                .doOnComplete(() -> {
                    context.connectSuccessfulCounter.inc();
                    context.connectSuccessfulMeter.mark();
                })
                .doOnError(throwable -> {
                    context.connectFailedCounter.inc();
                    context.connectFailedMeter.mark();
                    warn("connect", throwable);
                });
    }

    /**
     * The output of the security provider the CONNECT names, or null if no provider is registered
     * under that name.
     */
    private @Nullable SecurityOutput security(final @NotNull ConnectAction connectAction) {
        final String providerName = connectAction.getSecurityProvider();
        final SecurityProvider provider = providerName != null ? context.getExtensionRegistry().getSecurityProvider(providerName) : null;
        if (provider == null) {
            return null;
        }
        final SecurityOutput security = new SecurityOutput();
        provider.provideSecurity(new SecurityInput(clientId(), connectAction.getAttributes(), context.getDataDirectory()), security);
        return security;
    }

    /**
     * Counts, for every wait pattern of the client group, the matching publishes the new client
     * receives.
     */
    private void countWaitPatterns() {
        receivedSubscriptions.clear();
        final Set<List<String>> counted = new HashSet<>();
        for (final WaitPattern waitPattern : context.getScenario().getWaitPatterns(clientGroup.getClientGroupId())) {
            final List<String> content = Arrays.asList(waitPattern.getTopicFilter(), waitPattern.getTopicNamePattern(), waitPattern.getMessagePattern());
            waitPatternContents.put(waitPattern.getId(), content);
            if (counted.add(content)) {
                final BehaviorProcessor<Long> count = receivedCounts.computeIfAbsent(content, key -> BehaviorProcessor.createDefault(0L));
                receivedSubscriptions.add(filteredPublishes(waitPattern).subscribe(publish -> count.onNext(count.getValue() + 1)));
            }
        }
    }

    /**
     * Sends count publishes; with a rate (the interval between two publishes in ns) they are
     * spaced by it, else sent as fast as the client takes them. Waits for all outcomes if the
     * action waits for acknowledgements, else only until all are handed to the client.
     */
    private @NotNull Completable runPublish(final @NotNull PublishAction publishAction) {
        final PayloadSource payloads = context.getPayloadGeneratorFactory().create(publishAction.getPayload(), clientIndex, clientId());
        final long count = publishAction.getCount();
        final long interval = publishAction.getRate();
        final Flowable<Long> ticks = interval > 0
                ? Flowable.interval(0, interval, TimeUnit.NANOSECONDS).onBackpressureBuffer().take(count)
                : Flowable.rangeLong(0, count);
        final Flowable<Object> publishes = ticks.map(tick -> {
            final String topic = context.getTopicNameGenerators().getName(publishAction.getTopic(), clientIndex);
            return buildPublishObject(topic, payloads.generate(publishAction, topic), publishAction);
        });
        if (publishAction.isWaitForAck()) {
            return publish(publishes).ignoreElements();
        }
        return Completable.create(emitter -> publish(publishes.doOnComplete(emitter::onComplete))
                .subscribe(outcome -> {}, emitter::tryOnError));
    }

    /**
     * Waits for count further publishes matching the wait pattern, at most the timeout (ns; not
     * positive: no timeout).
     */
    private @NotNull Completable runReceive(final @NotNull ReceiveAction receiveAction) {
        final String waitPatternId = receiveAction.getWaitPatternId();
        final List<String> content = waitPatternId != null ? waitPatternContents.get(waitPatternId) : null;
        final BehaviorProcessor<Long> received = content != null ? receivedCounts.get(content) : null;
        if (received == null) {
            return Completable.error(new IllegalStateException("No wait pattern '" + waitPatternId + "' for client group " + clientGroup.getClientGroupId()));
        }
        final long target = consumedCounts.getOrDefault(content, 0L) + receiveAction.getCount();
        Completable receive = received.filter(count -> count >= target).firstElement().ignoreElement();
        if (receiveAction.getTimeout() > 0) {
            receive = receive.timeout(receiveAction.getTimeout(), TimeUnit.NANOSECONDS);
        }
        return receive
                .doOnComplete(() -> consumedCounts.put(content, target))
                .doOnError(throwable -> warn("receive", throwable));
    }

    /**
     * Waits the duration (ns). With a linear spread the clients of the group wait between 0 and
     * the duration, in the order of their index.
     */
    private @NotNull Completable runDelay(final @NotNull DelayAction delayAction) {
        long delay = delayAction.getDuration();
        switch (delayAction.getSpread()) {
            case LINEAR:
                delay = (long) ((double) delay * clientIndex / clientGroup.getClientCount());
                break;
            case NONE:
            default:
                break;
        }
        return Completable.timer(Math.max(0, delay), TimeUnit.NANOSECONDS);
    }

    /**
     * Runs the nested actions count times; with a rate (the interval between two starts in ns),
     * a run starts no earlier than its turn.
     */
    private @NotNull Completable runFor(final @NotNull ForAction forAction) {
        final long interval = forAction.getInterval();
        final long start = System.nanoTime();
        return Flowable.range(0, Math.max(0, forAction.getCount()))
                .concatMapCompletable(i -> {
                    final Completable body = runAll(forAction.getActions());
                    if (interval <= 0 || i == 0) {
                        return body;
                    }
                    final long wait = start + i * interval - System.nanoTime();
                    return wait > 0 ? Completable.timer(wait, TimeUnit.NANOSECONDS).andThen(body) : body;
                });
    }

    // shared by the MQTT versions

    @NotNull String clientId() {
        return clientIdentifier.toString();
    }

    /**
     * The topic filters of this client for the given subscriptions (ids and specs by position).
     */
    @NotNull List<String> resolveTopicFilters(final @NotNull ImmutableList<String> subscriptionIds,
                                              final @NotNull ImmutableList<TopicFilter> topicFilters) {
        final List<String> resolved = new ArrayList<>();
        for (int i = 0; i < subscriptionIds.size(); i++) {
            resolved.addAll(context.getTopicFilterGenerators()
                    .getFilterGenerator(subscriptionIds.get(i), topicFilters.get(i))
                    .getTopicFilters(clientIndex, clientGroup.getClientCount()));
        }
        return resolved;
    }

    /**
     * Drops the connection without DISCONNECT, so the broker sends the will.
     */
    @NotNull Completable closeTcpSocket() {
        return client.closeSocket();
    }

    /**
     * Stops the keep-alive pings, so the broker closes the connection once the keep-alive runs
     * out (and sends the will). Completes at once.
     */
    @NotNull Completable simulateKeepAliveTimeout() {
        return Completable.fromAction(client::stopKeepAlive);
    }

    void recordIncoming(final @NotNull MqttQos qos, final int bytes) {
        context.publishTotalIncomingMeter.mark();
        context.publishTotalIncomingPayloadMeter.mark(bytes);
        switch (qos) {
            case AT_MOST_ONCE:
                context.publishQos0IncomingMeter.mark();
                context.publishQos0IncomingPayloadMeter.mark(bytes);
                break;
            case AT_LEAST_ONCE:
                context.publishQos1IncomingMeter.mark();
                context.publishQos1IncomingPayloadMeter.mark(bytes);
                break;
            case EXACTLY_ONCE:
                context.publishQos2IncomingMeter.mark();
                context.publishQos2IncomingPayloadMeter.mark(bytes);
                break;
        }
    }

    void recordOutgoing(final @NotNull MqttQos qos, final int bytes) {
        context.publishOutgoingCounter.inc();
        context.publishTotalOutgoingMeter.mark();
        context.publishTotalOutgoingPayloadMeter.mark(bytes);
        switch (qos) {
            case AT_MOST_ONCE:
                context.publishQos0OutgoingMeter.mark();
                context.publishQos0OutgoingPayloadMeter.mark(bytes);
                break;
            case AT_LEAST_ONCE:
                context.publishQos1OutgoingMeter.mark();
                context.publishQos1OutgoingPayloadMeter.mark(bytes);
                break;
            case EXACTLY_ONCE:
                context.publishQos2OutgoingMeter.mark();
                context.publishQos2OutgoingPayloadMeter.mark(bytes);
                break;
        }
    }

    void recordSuccess(final @NotNull MqttQos qos) {
        context.publishSuccessfulCounter.inc();
        context.publishTotalSuccessfulMeter.mark();
        switch (qos) {
            case AT_MOST_ONCE:
                context.publishQos0SuccessfulMeter.mark();
                break;
            case AT_LEAST_ONCE:
                context.publishQos1SuccessfulMeter.mark();
                break;
            case EXACTLY_ONCE:
                context.publishQos2SuccessfulMeter.mark();
                break;
        }
    }

    void recordFailure(final @NotNull MqttQos qos) {
        context.publishErrorCounter.inc();
        context.publishTotalFailedMeter.mark();
        switch (qos) {
            case AT_MOST_ONCE:
                context.publishQos0FailedMeter.mark();
                break;
            case AT_LEAST_ONCE:
                context.publishQos1FailedMeter.mark();
                break;
            case EXACTLY_ONCE:
                context.publishQos2FailedMeter.mark();
                break;
        }
    }

    /**
     * Failures of many clients at once are logged once per operation and poll interval.
     */
    private void warn(final @NotNull String operation, final @NotNull Throwable throwable) {
        if (context.rateLimiter.tryAcquire(operation)) {
            LOG.warn("{}: {} failed: {}", clientId(), operation, throwable.toString());
        }
    }
}
