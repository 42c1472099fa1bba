/*
 * Encodes a ChunkMessage as a frame made of a type byte and a length field, followed by chunk id,
 * client count, client offset and the chunk key as a length-prefixed UTF-8 string.
 */
package app.encode;

import com.google.common.annotations.VisibleForTesting;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.message.ChunkMessage;
import app.message.MessageType;
import app.qualifier.SwarmInstanceScope;
import chunks.Chunk;

@SwarmInstanceScope
public class ChunkWriter {

    @Inject
    public ChunkWriter() {
    }

    public @NotNull ByteBuf encode(@NotNull ByteBufAllocator allocator, @NotNull ChunkMessage value) {
        final Chunk chunk = value.getChunk();
        // frameLength counts only what follows the type byte and the length field.
        final int frameLength = frameLength(value);

        final ByteBuf buffer = allocator.ioBuffer(frameLength);
        buffer.writeByte(MessageType.CHUNK.ordinal()); // 1
        // Example: key "ab" gives 4 + 4 + 4 + (4 + 2) = 18.
        buffer.writeInt(frameLength); // 4
        buffer.writeInt(value.getChunkId()); // 4
        buffer.writeInt(chunk.getClientCount());
        buffer.writeInt(chunk.getClientOffset());

        WireWriters.writeString(buffer, chunk.getKey());
        return buffer;
    }

    @VisibleForTesting
    public int frameLength(@NotNull ChunkMessage value) {
        final Chunk chunk = value.getChunk();

        // Must match the writes in encode after the length field, so a field added there needs its
        // size added here.
        return 4 + 4 + 4  + WireWriters.stringSize(chunk.getKey());
    }
}
