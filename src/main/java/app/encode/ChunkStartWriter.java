/*
 * Encodes a ChunkStartMessage as a fixed 9-byte frame made of a type byte, a length field and the
 * chunk id.
 */
package app.encode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.message.ChunkStartMessage;
import app.message.MessageType;
import app.qualifier.SwarmInstanceScope;

@SwarmInstanceScope
public class ChunkStartWriter {

    @Inject
    public ChunkStartWriter() {
    }

    @NotNull ByteBuf encode(@NotNull ByteBufAllocator allocator, @NotNull ChunkStartMessage value) {
        // 1 type byte + 4-byte length + 4-byte chunk id = 9, so the buffer is sized to exactly
        // what is written.
        final int frameLength = 4 + 1 + 4;
        final ByteBuf buffer = allocator.ioBuffer(frameLength);
        // The type byte is the enum ordinal, so reordering MessageType constants changes the value
        // sent on the wire.
        buffer.writeByte(MessageType.CHUNK_START.ordinal()); // 1
        // The length counts only the bytes after this field, here the 4-byte chunk id.
        buffer.writeInt(4); // 4
        buffer.writeInt(value.getChunkId()); // 4

        return buffer;
    }
}
