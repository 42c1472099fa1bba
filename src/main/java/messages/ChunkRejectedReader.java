/*
 * Decodes the body of a chunk-rejected message, one 4-byte chunk id, into a ChunkRejectedMessage;
 * read is package-private and is used through MessageDecoder.
 */
package messages;

import app.message.ChunkRejectedMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ChunkRejectedReader {

    @Inject
    public ChunkRejectedReader() {
    }

    @NotNull
    ChunkRejectedMessage read(final @NotNull ByteBuf byteBuf) {
        final int chunkId = byteBuf.readInt();
        return new ChunkRejectedMessage(chunkId);
    }
}
