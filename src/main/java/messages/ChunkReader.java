/*
 * Decodes a chunk assignment body: the chunk id, client count and client offset as 4-byte ints,
 * then the life cycle key as a length-prefixed UTF-8 string read through WireReader. The fields
 * must be read in this order, and build asserts that the count is positive.
 */
package messages;

import app.message.ChunkMessage;
import app.qualifier.SwarmInstanceScope;

import chunks.Chunk;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ChunkReader {

    @Inject
    public ChunkReader() {
    }

    public @NotNull ChunkMessage read(final @NotNull ByteBuf byteBuf) {
        final int chunkId = byteBuf.readInt();
        final int clientCount = byteBuf.readInt();
        final int clientOffset = byteBuf.readInt();
        final String key = WireReader.readString(byteBuf);

        final Chunk chunk = Chunk.builder()
                .setClientCount(clientCount)
                .setClientOffset(clientOffset)
                .setKey(key)
                .build();

        return new ChunkMessage(chunk, chunkId);
    }
}
