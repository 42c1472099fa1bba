package hsw.agent;

import com.google.common.annotations.VisibleForTesting;

import app.message.ChunkAcceptedMessage;
import app.message.ChunkStartMessage;
import app.message.ChunkMessage;
import app.message.ChunkRejectedMessage;
import app.message.ChunkFinishedMessage;
import app.mqtt.AgentContext;
import app.mqtt.ClientBatch;
import app.mqtt.ClientChunkList;
import app.qualifier.SwarmInstanceScope;
import app.scenario.ScenarioLookup;
import chunks.Chunk;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleInfo;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the handshake process with the Commander for client chunks.
 * This implementation uses {@code ChunkMessage} messages as
 * handshake request and answers with a {@code ChunkAcceptedMessage} or a {@code ChunkRejectedMessage}.
 *
 */
@SwarmInstanceScope
public class AgentHandshakeHandler extends ChannelInboundHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(AgentHandshakeHandler.class);

    /**
     * The pipeline handler name
     */
    static final @NotNull String HANDSHAKE_HANDLER_NAME = "agent.handshake";



    /**
     * Keyed by chunk id. An entry is added when a request is accepted and removed when its start
     * message arrives.
     */
    private final @NotNull Map<Integer, ChunkMessage> pendingRequests = new HashMap<>();

    /**
     * Keyed by client group id. Entries are created only in finishHandshake for lifecycles that
     * leave their group connected and are read for lifecycles that start connected.
     */
    private final @NotNull Map<String, ClientChunkList> clientsByClientGroupId = new HashMap<>();

    private final @NotNull AgentContext agentContext;

    /**
     * Built from the channel's event loop so that connect callbacks touch the plain HashMap and
     * HashSet fields from that one thread only.
     */
    private @Nullable Scheduler eventLoopScheduler;


    /**
     * Batches that are disconnected on shutdown. Non-auto-start batches are removed once their
     * connect finishes.
     */
    private final @NotNull Set<ClientBatch> activeClients = new HashSet<>();

    /**
     * Open connect subscriptions, disposed on shutdown so that no callback runs during teardown.
     */
    private final @NotNull Set<Disposable> subscriptions = new HashSet<>();


    @Inject
    public AgentHandshakeHandler(final @NotNull AgentContext agentContext) {
        this.agentContext = agentContext;
    }


    @Override
    public void handlerAdded(final @NotNull ChannelHandlerContext ctx) {
        this.eventLoopScheduler = Schedulers.from(ctx.executor());
    }


    @Override
    public void channelRead(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg) {
        // Any other message is passed on unchanged to the next handler.
        if (msg instanceof ChunkMessage) {
            this.handleConnect(ctx, (ChunkMessage)msg);
        } else if (msg instanceof ChunkStartMessage) {
            this.handleStart(ctx, (ChunkStartMessage)msg);
        } else {
            ctx.fireChannelRead(msg);
        }
    }



    private void handleConnect(final @NotNull ChannelHandlerContext ctx, final @NotNull ChunkMessage chunkMessage) {
        logger.trace("Received {}", chunkMessage);
        boolean accepted;

        ScenarioLookup scenario = this.agentContext.getScenario();
        Chunk chunk = chunkMessage.getChunk();
        LifeCycleInfo lifeCycleInfo = scenario.getLifeCycleInfo(chunk.getKey());

        // A request for a group that is connected at the lifecycle's start is accepted only if the
        // group already has a cached list and that list can reserve chunk.getClientCount()
        // clients. A group with no cache is always rejected.
        if (!lifeCycleInfo.isConnectedAtStart()) {
            // always accept a connection request for a group that is not connected yet
            accepted = true;
        } else {


            ClientGroup clientGroup = scenario.getClientGroup(chunk.getKey());
            String clientGroupId = clientGroup.getClientGroupId();
            ClientChunkList clientChunkList = this.clientsByClientGroupId.get(clientGroupId);

            // Reserve clients from the cached list of this client group; the request is approved only if this succeeds.
            accepted = clientChunkList != null && clientChunkList.reserve(chunk.getClientCount());
        }


        // The request is recorded before the accept is written, so the matching start message will
        // find it.
        if (accepted) {
            // on approval the request is stored until the start message for this chunk
            // is received from the Commander.

            this.pendingRequests.put(chunkMessage.getChunkId(), chunkMessage);
            this.acceptHandshake(ctx, chunkMessage);
        } else {
            this.rejectHandshake(ctx, chunkMessage);
        }
    }


    /**
     * Writes a {@code ChunkAcceptedMessage} for the given request back to the Commander.
     */
    private void acceptHandshake(final @NotNull ChannelHandlerContext ctx, final @NotNull ChunkMessage chunkMessage) {
        ctx.writeAndFlush(new ChunkAcceptedMessage(chunkMessage.getChunkId()));
        logger.trace("Accepted {}", chunkMessage);
    }


    /**
     * Writes a {@code ChunkRejectedMessage} for the given request back to the Commander.
     */
    private void rejectHandshake(final @NotNull ChannelHandlerContext ctx, final @NotNull ChunkMessage chunkMessage) {
        ctx.writeAndFlush(new ChunkRejectedMessage(chunkMessage.getChunkId()));
        logger.trace("Rejected {}", chunkMessage);
    }


    private void handleStart(final @NotNull ChannelHandlerContext ctx, final @NotNull ChunkStartMessage message) {
        // The start message's value is the chunk id. Removing the entry means each accepted
        // request is started at most once.
        ChunkMessage chunkMessage = this.pendingRequests.remove(message.getChunkId());
        Chunk chunk = chunkMessage.getChunk();

        logger.trace("Received start message for {}", chunkMessage);


        // lookup lifeCycle for specified chunk
        ScenarioLookup scenario = this.agentContext.getScenario();
        ClientBatch clientBatch;


        // Groups that are already connected take their clients from the list reserved during
        // handleConnect. Other groups get a fresh batch.
        if (!scenario.getLifeCycleInfo(chunk.getKey()).isConnectedAtStart()) {

            // do not create a client session cache for this group
            clientBatch = new ClientBatch(this.agentContext, chunk);

        } else {

            ClientGroup clientGroup = scenario.getClientGroup(chunk.getKey());
            String clientGroupId = clientGroup.getClientGroupId();
            ClientChunkList clientChunkList = this.clientsByClientGroupId.get(clientGroupId);

            // for connected ClientGroups, a list of available clients will be maintained
            clientBatch = clientChunkList.takeClients(chunk.getClientCount());
        }

        assert this.eventLoopScheduler != null : "nettyEventLoopScheduler can not be null as it is initialized in handlerAdded";

        this.activeClients.add(clientBatch);

        // The array lets the callbacks refer to the Disposable returned by subscribe. observeOn
        // queues the callbacks on this same event loop, so they run only after the disposable has
        // been added to subscriptions.
        final Disposable[] disposables = new Disposable[1];

        disposables[0] = clientBatch.connect(chunkMessage)
                .observeOn(this.eventLoopScheduler)
                .subscribe(
                        () -> {
                            this.subscriptions.remove(disposables[0]);
                            // Success and failure both end in finishHandshake, which writes the
                            // start message in either case.
                            this.finishHandshake(ctx, clientBatch, chunkMessage, null);
                        },

                        throwable -> {
                            this.subscriptions.remove(disposables[0]);
                            this.finishHandshake(ctx, clientBatch, chunkMessage, throwable);
                        });

        this.subscriptions.add(disposables[0]);
    }


    private void finishHandshake(final @NotNull ChannelHandlerContext ctx, final @NotNull ClientBatch clientBatch, final @NotNull ChunkMessage chunkMessage, final @Nullable Throwable error) {

        Chunk chunk = chunkMessage.getChunk();
        ScenarioLookup scenario = this.agentContext.getScenario();
        LifeCycleInfo lifeCycleInfo = scenario.getLifeCycleInfo(chunk.getKey());


        // A batch that stays connected is appended to its group's cache for later requests and
        // stays in activeClients. Any other batch stops being tracked here.
        if (lifeCycleInfo.isConnectedAtEnd()) {
            // store clients in the session cache
            ClientGroup clientGroup = scenario.getClientGroup(chunk.getKey());
            String clientGroupId = clientGroup.getClientGroupId();
            ClientChunkList clientChunkList = this.clientsByClientGroupId.get(clientGroupId);

            // The cache for a group is created with its first batch that stays connected.
            if (clientChunkList == null) {
                clientChunkList = new ClientChunkList();
                this.clientsByClientGroupId.put(clientGroup.getClientGroupId(), clientChunkList);
            }

            clientChunkList.append(clientBatch);

        } else {

            this.activeClients.remove(clientBatch);

        }

        ctx.writeAndFlush(new ChunkFinishedMessage(chunkMessage.getChunkId()));
    }


    @Override
    public void userEventTriggered(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg) {
        // A HandshakeResult event completes a handshake through the same path as a connect
        // callback.
        if (msg instanceof HandshakeResult) {
            HandshakeResult result = (HandshakeResult)msg;
            this.finishHandshake(ctx, result.connection, result.request, result.error);
        } else {
            ctx.fireUserEventTriggered(msg);
        }
    }





    /**
     * Order matters here. Subscriptions are disposed first so no callback modifies the collections
     * while batches and sessions are disconnected. The collections are cleared only after every
     * disconnect has been joined.
     */
    public void shutdown() {
        logger.debug("clearing MQTT clients.");


        for (Disposable subscription : this.subscriptions) {
            subscription.dispose();
        }

        this.disconnectClients();
        this.disconnectSessions();

        assert this.eventLoopScheduler != null;
        this.eventLoopScheduler.shutdown();

        this.agentContext.getTransport().shutdown();
        this.activeClients.clear();
        this.clientsByClientGroupId.clear();
        this.subscriptions.clear();
        this.agentContext.getTimer().stop();

        logger.debug("MQTT clients cleared.");

        // Only a hint to the JVM; collection is not guaranteed.
        System.gc();

        logger.debug("Post-scenario garbage collection completed");
    }



    private void disconnectSessions() {
        try {
            // allOf over an empty list completes immediately. join rethrows the first failure,
            // which is logged here so the rest of shutdown still runs.
            ArrayList<CompletableFuture<Void>> disconnectFutures = new ArrayList<>();

            for (ClientChunkList clientChunkList : this.clientsByClientGroupId.values()) {
                disconnectFutures.add(clientChunkList.disconnect());
            }

            CompletableFuture
                    .allOf(disconnectFutures.toArray(new CompletableFuture[0]))
                    .join();

        } catch (Exception e) {
            logger.warn("An error occurred while disconnecting clients.", e);
        }
    }



    private void disconnectClients() {
        try {
            // The same join and logging rule as disconnectSessions applies, here for the batches
            // in activeClients.
            ArrayList<CompletableFuture<Void>> disconnectFutures = new ArrayList<>();

            for (ClientBatch clientBatch : this.activeClients)  {
                disconnectFutures.add(clientBatch.disconnect());
            }

            CompletableFuture
                    .allOf(disconnectFutures.toArray(new CompletableFuture[0]))
                    .join();

        } catch (Exception e) {
            logger.warn("An error occurred while disconnecting clients.", e);
        }

    }


    @VisibleForTesting
    static class HandshakeResult {
        final @NotNull ChunkMessage request;
        final @NotNull ClientBatch connection;
        final @Nullable Throwable error;

        HandshakeResult(final @NotNull ChunkMessage request, final @NotNull ClientBatch connection, final @Nullable Throwable error) {
            this.request = request;
            this.connection = connection;
            this.error = error;
        }
    }
}
