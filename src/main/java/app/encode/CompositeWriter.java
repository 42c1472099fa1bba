/*
 * Encodes outbound protocol messages into byte buffers inside a Netty pipeline. write hands each
 * outgoing object to encode, which picks a writer by the message's runtime type, and then forwards
 * the result downstream with the caller's promise. Each writer allocates its buffer from the
 * channel's own allocator and returns it, so the frame leaves through ctx.write and this handler
 * keeps no reference to it.
 */
package app.encode;

import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.message.ChunkAcceptedMessage;
import app.message.ChunkStartMessage;
import app.message.ChunkMessage;
import app.message.ChunkRejectedMessage;
import app.message.ChunkFinishedMessage;
import app.message.ScenarioDataMessage;
import app.message.ScenarioReceivedMessage;
import app.qualifier.SwarmInstanceScope;

/**
 * The outbound encoder of both ends: turns each message into its frame with the matching writer.
 * Anything else is written on unchanged. It keeps no state, so one instance serves every channel.
 */
@SwarmInstanceScope
@ChannelHandler.Sharable
public class CompositeWriter extends ChannelOutboundHandlerAdapter {

    /**
     * There is one writer per message type. All are injected once through the constructor and
     * never reassigned, so the handler carries no per-channel state.
     */
    private final @NotNull ChunkWriter chunkWriter;
    private final @NotNull ChunkAcceptedWriter chunkAcceptedWriter;
    private final @NotNull ChunkRejectedWriter chunkRejectedWriter;
    private final @NotNull ChunkStartWriter chunkStartWriter;
    private final @NotNull ChunkFinishedWriter chunkFinishedWriter;
    private final @NotNull ScenarioDataWriter scenarioDataWriter;
    private final @NotNull ScenarioReceivedWriter scenarioReceivedWriter;

    @Inject
    public CompositeWriter(final @NotNull ChunkWriter chunkWriter,
                           final @NotNull ChunkAcceptedWriter chunkAcceptedWriter,
                           final @NotNull ChunkRejectedWriter chunkRejectedWriter,
                           final @NotNull ChunkStartWriter chunkStartWriter,
                           final @NotNull ChunkFinishedWriter chunkFinishedWriter,
                           final @NotNull ScenarioDataWriter scenarioDataWriter,
                           final @NotNull ScenarioReceivedWriter scenarioReceivedWriter) {
        this.chunkWriter = chunkWriter;
        this.chunkAcceptedWriter = chunkAcceptedWriter;
        this.chunkRejectedWriter = chunkRejectedWriter;
        this.chunkStartWriter = chunkStartWriter;
        this.chunkFinishedWriter = chunkFinishedWriter;
        this.scenarioDataWriter = scenarioDataWriter;
        this.scenarioReceivedWriter = scenarioReceivedWriter;
    }

    /**
     * The caller's promise travels with the encoded frame, so the caller's future reports the
     * outcome of writing the encoded bytes rather than the message object.
     */
    @Override
    public void write(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg, final @NotNull ChannelPromise promise) {
        ctx.write(encode(ctx.alloc(), msg), promise);
    }

    /**
     * The checks run in this order and the first instanceof match wins, so a message matching two
     * of these types would go to the earlier writer. Every matched branch returns a freshly
     * allocated ByteBuf.
     */
    private @NotNull Object encode(final @NotNull ByteBufAllocator allocator, final @NotNull Object msg) {
        if (msg instanceof ChunkMessage) {
            return chunkWriter.encode(allocator, (ChunkMessage) msg);
        } else if (msg instanceof ChunkAcceptedMessage) {
            return chunkAcceptedWriter.encode(allocator, (ChunkAcceptedMessage) msg);
        } else if (msg instanceof ChunkRejectedMessage) {
            return chunkRejectedWriter.encode(allocator, (ChunkRejectedMessage) msg);
        } else if (msg instanceof ChunkStartMessage) {
            return chunkStartWriter.encode(allocator, (ChunkStartMessage) msg);
        } else if (msg instanceof ChunkFinishedMessage) {
            return chunkFinishedWriter.encode(allocator, (ChunkFinishedMessage) msg);
        } else if (msg instanceof ScenarioDataMessage) {
            return scenarioDataWriter.encode(allocator, (ScenarioDataMessage) msg);
        } else if (msg instanceof ScenarioReceivedMessage) {
            return scenarioReceivedWriter.encode(allocator, (ScenarioReceivedMessage) msg);
        }
        // Objects of any other type pass through untouched, so later outbound handlers still
        // receive and can handle them.
        return msg;
    }
}
