/*
 * Decodes the body of a chunk-accepted message, a single 4-byte chunk id read from the buffer's
 * current position, into a ChunkAcceptedMessage.
 */
package messages;

import app.message.ChunkAcceptedMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ChunkAcceptedReader {

    @Inject
    public ChunkAcceptedReader() {
    }

    public @NotNull ChunkAcceptedMessage read(final @NotNull ByteBuf byteBuf) {
        final int chunkId = byteBuf.readInt();
        return new ChunkAcceptedMessage(chunkId);
    }
}
