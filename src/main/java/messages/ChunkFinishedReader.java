/*
 * Decodes the body of a chunk-finished message, one 4-byte chunk id, into a ChunkFinishedMessage;
 * read is package-private and is reached through MessageDecoder.
 */
package messages;

import app.message.ChunkFinishedMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ChunkFinishedReader {
    @Inject
    public ChunkFinishedReader() {
    }

    @NotNull
    ChunkFinishedMessage read(final @NotNull ByteBuf byteBuf) {
        final int chunkId = byteBuf.readInt();
        return new ChunkFinishedMessage(chunkId);
    }
}
