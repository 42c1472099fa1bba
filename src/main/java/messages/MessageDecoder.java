/*
 * Netty decoder that turns framed bytes into message objects. Each frame is a 1-byte type, a
 * 4-byte body length, then the body. decode waits until the whole frame is buffered, then hands
 * the buffer to the reader that matches the type; that reader consumes the body and yields one
 * message, which is added to the output list. ByteToMessageDecoder keeps any leftover bytes
 * between calls.
 */
package messages;

import app.message.MessageType;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class MessageDecoder extends ByteToMessageDecoder {

    public static final @NotNull String DECODER_NAME = "message.decoder";

    private final @NotNull ChunkReader chunkReader;
    private final @NotNull ChunkAcceptedReader chunkAcceptedReader;
    private final @NotNull ChunkRejectedReader chunkRejectedReader;
    private final @NotNull ChunkStartReader chunkStartReader;
    private final @NotNull ChunkFinishedReader chunkFinishedReader;
    private final @NotNull ScenarioDataReader scenarioDataReader;
    private final @NotNull ScenarioReceivedReader scenarioReceivedReader;

    @Inject
    public MessageDecoder(final @NotNull ChunkReader chunkReader,
                          final @NotNull ChunkAcceptedReader chunkAcceptedReader,
                          final @NotNull ChunkRejectedReader chunkRejectedReader,
                          final @NotNull ChunkStartReader chunkStartReader,
                          final @NotNull ChunkFinishedReader chunkFinishedReader,
                          final @NotNull ScenarioDataReader scenarioDataReader,
                          final @NotNull ScenarioReceivedReader scenarioReceivedReader) {
        this.chunkReader = chunkReader;
        this.chunkAcceptedReader = chunkAcceptedReader;
        this.chunkRejectedReader = chunkRejectedReader;
        this.chunkStartReader = chunkStartReader;
        this.chunkFinishedReader = chunkFinishedReader;
        this.scenarioDataReader = scenarioDataReader;
        this.scenarioReceivedReader = scenarioReceivedReader;
    }

    @Override
    protected void decode(final @NotNull ChannelHandlerContext ctx, final @NotNull ByteBuf in, final @NotNull List<Object> out) {

        // Minimum message size is the MessageType (1 Byte) and the length (4 Bytes)
        if(in.readableBytes() < 5) {
            return;
        }

        // Marks the frame start so that an incomplete body can rewind, and type and length are
        // read again once more bytes arrive.
        in.markReaderIndex();

        // The type byte serves as an index into MessageType.getAll(), so the sender must use the
        // same constant order.
        final MessageType messageType = MessageType.getAll()[in.readByte()];

        // Counts only the body, not the 5 header bytes; for example, a 4-byte chunk id body makes
        // a 9-byte frame.
        final int messageLength = in.readInt();

        if(in.readableBytes() < messageLength) {
            // Not enough bytes available to fully read the message
            in.resetReaderIndex();
            return;
        }

        // Each reader assumes the frame is complete and reads its fields straight from in. Only
        // one frame is decoded per call; ByteToMessageDecoder calls decode again while bytes
        // remain and a call makes progress.
        switch (messageType) {
            case CHUNK: {
                out.add(chunkReader.read(in));
                break;
            }
            case CHUNK_ACCEPTED: {
                out.add(chunkAcceptedReader.read(in));
                break;
            }
            case CHUNK_REJECTED: {
                out.add(chunkRejectedReader.read(in));
                break;
            }
            case CHUNK_START: {
                out.add(chunkStartReader.read(in));
                break;
            }
            case CHUNK_FINISHED: {
                out.add(chunkFinishedReader.read(in));
                break;
            }
            case SCENARIO_DATA: {
                out.add(scenarioDataReader.read(in));
                break;
            }
            case SCENARIO_RECEIVED: {
                out.add(scenarioReceivedReader.read(in));
                break;
            }
            default: break;
        }
    }
}
