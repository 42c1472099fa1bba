/*
 * Runs a scenario from the commander side. start checks the license limits, then opens one Netty
 * connection per configured agent, retrying failed connects on the transport's event loop.
 * Progress is published as ScenarioState events on the shared ScenarioEventSink, and
 * onStateChanged (subscribed in the constructor) reacts to them. It starts the distributor once
 * every agent is connected, starts the chunk manager once data is distributed, and tracks the
 * stage gauge. On each end state it closes the channels, shuts down the executor and completes the
 * result future. start returns the all-connected future, while getResultFuture and forceStop
 * return the end-state future.
 */
package commander;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SettableGauge;

import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import hsw.annotations.CommanderAgentCommunication;
import hsw.annotations.Handshake;
import app.qualifier.SwarmInstanceScope;
import hsw.license.License;
import licensing.ioc.LicenseLoader;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleConfig;
import app.metrics.AgentMetrics;
import app.state.AllAgentsConnectedState;
import app.state.ConnectingState;
import app.state.ConnectionFailedState;
import app.state.ScenarioFailedState;
import app.state.ScenarioInProgressState;
import app.state.ScenarioState;
import app.state.ScenarioStatus;
import app.state.ScenarioStoppedState;
import hsw.status.Metrics;
import signing.verify.Messages;
import hsw.transport.ServerTransport;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SwarmInstanceScope
public class Commander {

    private static final Logger log = LoggerFactory.getLogger(Commander.class);

    /**
     * These texts serve both as log lines and as the keys passed to Metrics.record in
     * onStateChanged.
     */
    public static final @NotNull String ALL_AGENTS_CONNECTED_MESSAGE = "All Agents connected.";
    public static final @NotNull String SCENARIO_FINISHED_MESSAGE = "Scenario finished.";
    public static final @NotNull String SCENARIO_FAILED_MESSAGE = "Scenario failed.";
    public static final @NotNull String SCENARIO_STOPPED_MESSAGE = "Scenario forcefully stopped.";
    public static final @NotNull String CONNECTION_FAILED_MESSAGE = "Connection Failed.";

    private final @NotNull CommanderConfig agents;
    private final @NotNull ServerTransport transport;
    private final @NotNull LifeCycleConfig scenario;
    private final @NotNull ScenarioEventSink eventBus;
    private final @NotNull Provider<ChunkManager> chunkManagerProvider;
    private final @NotNull Provider<PipelineInitializer> pipelineInitializerProvider;
    private final @NotNull Provider<ScenarioDistributor> scenarioDistributorProvider;
    private final @NotNull ChannelRegistry channelRegistry;

    /**
     * Completed with null on ALL_AGENTS_CONNECTED and exceptionally on CONNECTION_FAILED. If a
     * license limit fails, it is never completed, because start returns a separate failed future
     * instead.
     */
    private final @NotNull CompletableFuture<Void> allConnected = new CompletableFuture<>();
    /**
     * Completed with the end state. CompletableFuture.complete only takes effect the first time,
     * so a second end state such as a stop after a finish leaves the first result in place.
     */
    private final @NotNull CompletableFuture<ScenarioState> result = new CompletableFuture<>();
    private final int agentCount;

    private final @NotNull LicenseLoader statusProvider;

    private final @NotNull ExecutorService executor;

    private final @NotNull AtomicInteger connectedCount;
    /**
     * Holds at most one listener. It stays null until setStageListener runs, and it is read again
     * on every in-progress event.
     */
    private final @NotNull AtomicReference<Consumer<String>> stageListener = new AtomicReference<>(null);
    private final @NotNull SettableGauge<Integer> stageIndexGauge;

    @Inject
    Commander(
            @NotNull final CommanderConfig agents,
            @CommanderAgentCommunication @NotNull final ServerTransport transport,
            @NotNull final LifeCycleConfig scenario,
            @NotNull final ScenarioEventSink eventBus,
            @NotNull final Provider<ChunkManager> chunkManagerProvider,
            @NotNull final Provider<PipelineInitializer> pipelineInitializerProvider,
            @NotNull final Provider<ScenarioDistributor> scenarioDistributorProvider,
            @NotNull final ChannelRegistry channelRegistry,
            @Handshake @NotNull final ExecutorService executor,
            @NotNull final LicenseLoader statusProvider,
            @NotNull final AgentMetrics metrics) {

        this.agents = agents;
        this.transport = transport;
        this.scenario = scenario;
        this.eventBus = eventBus;
        this.pipelineInitializerProvider = pipelineInitializerProvider;
        this.chunkManagerProvider = chunkManagerProvider;
        this.scenarioDistributorProvider = scenarioDistributorProvider;
        this.channelRegistry = channelRegistry;
        this.connectedCount = new AtomicInteger(0);
        this.executor = executor;
        this.statusProvider = statusProvider;

        final MetricRegistry registry = metrics.getRegistry();
        stageIndexGauge = (SettableGauge<Integer>) registry.gauge("commander_scenario_stage_index_gauge");
        // While a stage runs the gauge holds the 1-based stage number, and 0 otherwise. Starting
        // at 0 matches the state before any stage.
        stageIndexGauge.setValue(0);
        // Reads connectedCount on each report, so the metric follows connections without separate
        // updates. A gauge left by an earlier run (REST mode) is removed first, or it would keep
        // reading that run's count.
        registry.remove("commander_agents_connected_gauge");
        registry.gauge("commander_agents_connected_gauge", () -> connectedCount::get);
        // Subscribed before start can publish anything, so the ConnectingState and the failure
        // states that start emits already reach onStateChanged.
        eventBus.subscribe(this::onStateChanged);

        // Fixed at construction. onAgentConnected compares the running count against this number
        // to decide when all agents are connected.
        agentCount = agents.getAgents().size();
    }

    @NotNull
    public CompletableFuture<Void> start() {

        log.info(Messages.format(Messages.STARTING));
        final License license = statusProvider.getLicense();
        int totalAgents = agents.getAgents().size();
        // A limit of 0 disables its check. For example, with maxAgents 5, six agents fail the
        // check, but six agents pass when maxAgents is 0.
        final long maxAgents = license.getLimits().getMaxAgents();
        final long maxClients = license.getLimits().getMaxClients();
        // The total of client counts over all client groups, which is what maxClients is compared
        // against.
        int totalClients = sumAgentCounts();

        if (maxAgents != 0 && totalAgents > maxAgents) {
            // Both limit failures log the same message and arguments, publish a failed state, and
            // return a new failed future without opening any connection.
            log.error(Messages.format(Messages.LIMIT_EXCEEDED), totalClients, license.getLimits().getMaxClients(), totalAgents, maxAgents, license.getLicenseId());
            eventBus.publish(new ScenarioFailedState(null));
            return CompletableFuture.failedFuture(new IllegalStateException());
        }

        if (maxClients != 0 && totalClients > maxClients) {
            log.error(Messages.format(Messages.LIMIT_EXCEEDED), totalClients, license.getLimits().getMaxClients(), totalAgents, maxAgents, license.getLicenseId());
            eventBus.publish(new ScenarioFailedState(null));
            return CompletableFuture.failedFuture(new IllegalStateException());
        }

        // Reports zero connected agents before any connect begins.
        eventBus.publish(new ConnectingState(0));

        // One Bootstrap serves every agent and every retry. The initializer is fetched once here,
        // so its initChannel runs for every channel this bootstrap creates.
        final Bootstrap bootstrap = new Bootstrap()
                .group(transport.getEventLoopGroup())
                .channelFactory(transport.getChannelFactory())
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.ALLOCATOR, ByteBufAllocator.DEFAULT)
                .handler(pipelineInitializerProvider.get());

        // Connects run concurrently. start returns before any of them completes, and the returned
        // future finishes later from onStateChanged.
        for (final var agent : agents.getAgents()) {
            connectAgent(bootstrap, agent);
        }

        return allConnected;
    }

    private @NotNull Integer sumAgentCounts() {
        // With no client groups the reduce is empty and the sum is 0. For example, groups of 10
        // and 5 clients give 15.
        return scenario.getClientGroups().values().stream()
                .map(ClientGroup::getClientCount)
                .reduce(Integer::sum)
                .orElse(0);
    }

    private void connectAgent(@NotNull final Bootstrap bootstrap, @NotNull final AgentSlot agent) {

        log.info("Connecting to agent {}:{}", agent.getHost(), agent.getPort());

        // The listener runs once the connect attempt completes, whether it succeeded or failed.
        bootstrap.connect(agent.getHost(), agent.getPort())
                .addListener((GenericFutureListener<Future<? super Void>>) future -> {
                    if (future.isSuccess()) {
                        log.info("Commander successfully connected to Agent {}:{}", agent.getHost(), agent.getPort());
                        final Channel channel = ((ChannelFuture) future).channel();
                        // The channel is registered before the count goes up, so when the
                        // all-connected state fires the registry already holds every channel and
                        // the distributor can use it.
                        channelRegistry.register(channel);
                        onAgentConnected(connectedCount);

                        // A lost connection is only logged here. It changes neither the connected
                        // count nor the scenario state.
                        channel.closeFuture().addListener((GenericFutureListener<Future<? super Void>>) closeFuture -> {
                            final Channel closedChannel = ((ChannelFuture) closeFuture).channel();
                            log.info("Agent {} connection lost.", closedChannel.remoteAddress());
                        });

                    } else {
                        if (log.isTraceEnabled()) {
                            ((ChannelFuture) future).cause().printStackTrace();
                        }
                        // The retry decision uses agent.nextSequence() against the configured
                        // retries. Once the retries are used up, one unreachable agent fails the
                        // whole run.
                        if (agent.nextSequence() < agents.getRetries()) {
                            // getTimeout is read as nanoseconds and used as the delay before the
                            // next attempt. For example, 5,000,000,000 ns waits 5 s and is logged
                            // as 5s.
                            transport.getEventLoopGroup().schedule(() -> connectAgent(bootstrap, agent), agents.getTimeout(), TimeUnit.NANOSECONDS);
                            log.info(
                                    "Commander could not connect to Agent at {}:{}. Retrying in {}s. Attempt {}/{}",
                                    agent.getHost(),
                                    agent.getPort(),
                                    TimeUnit.NANOSECONDS.toSeconds(agents.getTimeout()),
                                    agent.currentSequence(),
                                    agents.getRetries());
                        } else {
                            log.error(
                                    "Could not Connect to Agent {}:{}. After {} Attempts. Commander will shut down.",
                                    agent.getHost(),
                                    agent.getPort(),
                                    agent.currentSequence());
                            // The failure state is published before the local shutdown. The
                            // handler also calls shutdownResources, which makes a second call
                            // harmless because ExecutorService.shutdown has no further effect once
                            // the executor is shut down.
                            eventBus.publish(new ConnectionFailedState());
                            shutdownResources();
                        }
                    }
                });
    }

    /**
     * Synchronized so that the increment and the state it publishes stay in step when several
     * connect listeners fire at once. With agentCount 3, the counts 1 and 2 publish
     * ConnectingState(1) and ConnectingState(2), 3 publishes AllAgentsConnectedState, and any
     * higher count publishes nothing.
     */
    private synchronized void onAgentConnected(@NotNull AtomicInteger connected) {
        final int current = connected.incrementAndGet();

        if (current == agentCount) {
            eventBus.publish(new AllAgentsConnectedState());
        } else if (current < agentCount) {
            eventBus.publish(new ConnectingState(current));
        }
    }

    private void onStateChanged(@NotNull final ScenarioState scenarioState) {
        log.trace("Commander state changed to: {}.", scenarioState.getState());

        // Any state other than in-progress resets the stage gauge to 0.
        if (scenarioState.getState() != ScenarioStatus.SCENARIO_IN_PROGRESS) {
            stageIndexGauge.setValue(0);
        }

        switch (scenarioState.getState()) {

            case CONNECTING_TO_AGENTS:
                final ConnectingState connectingState = (ConnectingState) scenarioState;
                log.info("Attempting to connect to agents {}/{}.", connectingState.getAgentCount(), agentCount);
                break;

            case ALL_AGENTS_CONNECTED:
                log.info(ALL_AGENTS_CONNECTED_MESSAGE);
                Metrics.record(ALL_AGENTS_CONNECTED_MESSAGE);
                // The distributor is started before allConnected completes, so code waiting on
                // start's future runs after distribution has begun.
                scenarioDistributorProvider.get().start();
                allConnected.complete(null);
                break;

            case SCENARIO_DATA_DISTRIBUTED:
                log.info("Scenario data distributed.");
                chunkManagerProvider.get().start();
                break;

            case SCENARIO_IN_PROGRESS:
                final ScenarioInProgressState scenarioInProgress = (ScenarioInProgressState) scenarioState;
                // The progress value is a 0-based index into scenario.getPhases() and must be in
                // range. With progress 0 out of 3 phases, the gauge becomes 1 and the text reads
                // (1/3).
                int stageIdx = scenarioInProgress.getProgress();
                stageIndexGauge.setValue(stageIdx + 1);
                String stageDescription = String.format("Stage with id '%s' (%d/%d).", scenario.getPhases().get(stageIdx).getPhaseId(), stageIdx + 1, scenario.getPhases().size());
                log.info("Scenario in progress: " + stageDescription);
                Consumer<String> listener = stageListener.get();
                if (listener != null) {
                    listener.accept(stageDescription);
                }
                break;

            case SCENARIO_FINISHED:
                log.info(SCENARIO_FINISHED_MESSAGE);
                Metrics.record(SCENARIO_FINISHED_MESSAGE);
                // Here result completes before shutdownResources, so callbacks attached to result
                // may still see the channels open. The other end states shut down first.
                result.complete(scenarioState);
                shutdownResources();
                break;

            case SCENARIO_FAILED:
                log.error(SCENARIO_FAILED_MESSAGE);
                Metrics.record(SCENARIO_FAILED_MESSAGE);
                shutdownResources();
                result.complete(scenarioState);
                break;

            case SCENARIO_STOPPED:
                Metrics.record(SCENARIO_STOPPED_MESSAGE);
                shutdownResources();
                result.complete(scenarioState);
                break;

            case CONNECTION_FAILED:
                Metrics.record(CONNECTION_FAILED_MESSAGE);
                // The caller of start sees this IllegalStateException through the future that
                // start returned.
                allConnected.completeExceptionally(new IllegalStateException("Could not connect to all agents."));
                shutdownResources();
                result.complete(scenarioState);
                break;
        }
    }

    public @NotNull CompletableFuture<ScenarioState> getResultFuture() {
        return result;
    }

    /**
     * Closes every registered channel and shuts down the handshake executor. Several paths call
     * it, so it can run more than once in a run.
     */
    private void shutdownResources() {
        channelRegistry.closeAll();
        executor.shutdown();
    }

    /**
     * Stops the commander immediately regardless of its current the state
     *
     * @return the result future determining the status on shutdown
     */
    public @NotNull CompletableFuture<ScenarioState> forceStop() {
        log.info("Forcefully stopping the commander");

        // Only publishes the stop state. The shutdown and the completion of result happen where
        // that state is handled, and if result is already complete the earlier end state is
        // returned.
        eventBus.publish(new ScenarioStoppedState());

        return result;
    }

    /**
     * Replaces any earlier listener rather than adding to it.
     */
    public void setStageListener(@NotNull final Consumer<String> listener) {
        stageListener.set(listener);
    }
}
