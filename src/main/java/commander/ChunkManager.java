package commander;

import app.message.ChunkAcceptedMessage;
import app.message.ChunkStartMessage;
import app.message.ChunkMessage;
import app.message.ChunkRejectedMessage;
import app.message.ChunkFinishedMessage;
import app.qualifier.SwarmInstanceScope;
import app.state.ScenarioFailedState;
import app.state.ScenarioFinishedState;
import app.state.ScenarioInProgressState;
import chunks.Chunk;
import chunks.ChunkSplitter;
import hsw.annotations.Handshake;
import hsw.lifecycle.LifeCycleConfig;

import com.google.common.collect.ImmutableList;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the stages one after another. Each stage's client groups are split into chunks, which are
 * offered to the agents in turn; a rejected chunk is offered to the next agent. Once every chunk
 * of the stage is accepted, each accepting agent is told to start its chunks, and the stage ends
 * when every chunk is reported done. All bookkeeping runs on the single handshake executor.
 */
@SwarmInstanceScope
@ChannelHandler.Sharable
public class ChunkManager extends ChannelInboundHandlerAdapter {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ChunkManager.class);

    /**
     * The most clients one chunk holds.
     */
    static final int CHUNK_SIZE = 100;

    private final @NotNull ScenarioEventSink eventBus;
    private final @NotNull ChannelRegistry channelRegistry;
    private final @NotNull LifeCycleConfig scenario;
    private final @NotNull ExecutorService executor;

    /**
     * The chunks of the running stage, by chunk id.
     */
    private final @NotNull Map<Integer, ChunkState> chunks = new HashMap<>();
    private int stageIndex = -1;
    private int nextChunkId = 0;
    private int firstChunkId = 0;
    private int acceptedCount;
    private int doneCount;

    @Inject
    public ChunkManager(
            final @NotNull ScenarioEventSink eventBus,
            final @NotNull ChannelRegistry channelRegistry,
            final @NotNull LifeCycleConfig scenario,
            final @Handshake @NotNull ExecutorService executor) {
        this.eventBus = eventBus;
        this.channelRegistry = channelRegistry;
        this.scenario = scenario;
        this.executor = executor;
    }

    public void start() {
        handle(this::startNextStage);
    }

    @Override
    public void channelRead(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg) {
        final Channel channel = ctx.channel();
        if (msg instanceof ChunkAcceptedMessage) {
            final int chunkId = ((ChunkAcceptedMessage) msg).getChunkId();
            handle(() -> onAccepted(channel, chunkId));
        } else if (msg instanceof ChunkRejectedMessage) {
            final int chunkId = ((ChunkRejectedMessage) msg).getChunkId();
            handle(() -> onRejected(chunkId));
        } else if (msg instanceof ChunkFinishedMessage) {
            final int chunkId = ((ChunkFinishedMessage) msg).getChunkId();
            handle(() -> onDone(chunkId));
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    /**
     * The Commander shuts the executor down when the run ends (finished, failed or stopped), so
     * work that comes later is dropped.
     */
    private void handle(final @NotNull Runnable task) {
        try {
            executor.execute(task);
        } catch (final RejectedExecutionException runEnded) {
            log.debug("Run ended, nothing more to do.");
        }
    }

    private void startNextStage() {
        if (executor.isShutdown()) {
            return;
        }
        stageIndex++;
        chunks.clear();
        acceptedCount = 0;
        doneCount = 0;
        if (stageIndex == scenario.getPhases().size()) {
            eventBus.publish(new ScenarioFinishedState());
            return;
        }
        eventBus.publish(new ScenarioInProgressState(stageIndex));

        final ImmutableList<Chunk> stageChunks = ChunkSplitter.split(scenario, scenario.getPhases().get(stageIndex), CHUNK_SIZE);
        if (stageChunks.isEmpty()) {
            startNextStage();
            return;
        }
        firstChunkId = nextChunkId;
        final List<ChunkState> stageStates = new ArrayList<>();
        for (final Chunk chunk : stageChunks) {
            final ChunkState chunkState = new ChunkState(new ChunkMessage(chunk, nextChunkId++));
            chunks.put(chunkState.getChunk().getChunkId(), chunkState);
            stageStates.add(chunkState);
        }
        for (final ChunkState chunkState : stageStates) {
            offer(chunkState);
        }
    }

    /**
     * The n-th chunk of a stage goes to agent n (modulo the agent count) first, then to the
     * following agents after each rejection.
     */
    private void offer(final @NotNull ChunkState chunkState) {
        final List<Channel> channels = channelRegistry.getChannels();
        if (chunkState.getAttempts() >= channels.size()) {
            log.error("{} was rejected by every agent.", chunkState);
            // The replies still on their way find no chunk and are ignored.
            chunks.clear();
            eventBus.publish(new ScenarioFailedState(new IllegalStateException("No agent accepted " + chunkState.getChunk())));
            return;
        }
        final int position = chunkState.getChunk().getChunkId() - firstChunkId + chunkState.getAttempts();
        chunkState.incrementAttempts();
        channels.get(position % channels.size()).writeAndFlush(chunkState.getChunk());
    }

    private void onAccepted(final @NotNull Channel channel, final int chunkId) {
        final ChunkState chunkState = chunks.get(chunkId);
        if (chunkState == null) {
            return;
        }
        chunkState.setAcceptedChannel(channel);
        if (++acceptedCount == chunks.size()) {
            for (final ChunkState accepted : chunks.values()) {
                accepted.getAcceptedChannel().writeAndFlush(new ChunkStartMessage(accepted.getChunk().getChunkId()));
            }
        }
    }

    private void onRejected(final int chunkId) {
        final ChunkState chunkState = chunks.get(chunkId);
        if (chunkState != null) {
            log.debug("{} rejected.", chunkState);
            offer(chunkState);
        }
    }

    private void onDone(final int chunkId) {
        if (chunks.containsKey(chunkId) && ++doneCount == chunks.size()) {
            startNextStage();
        }
    }
}
