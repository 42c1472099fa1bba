/*
 * Decodes the body of a chunk-start message, a single 4-byte chunk id, into a ChunkStartMessage.
 */
package messages;

import app.message.ChunkStartMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ChunkStartReader {

    @Inject
    public ChunkStartReader() {
    }

    public @NotNull ChunkStartMessage read(final @NotNull ByteBuf byteBuf) {
        final int chunkId = byteBuf.readInt();
        return new ChunkStartMessage(chunkId);
    }
}
