package app.encode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.message.ChunkFinishedMessage;
import app.message.MessageType;
import app.qualifier.SwarmInstanceScope;

@SwarmInstanceScope
public class ChunkFinishedWriter {

    @Inject
    public ChunkFinishedWriter() {
    }

    /**
     * Writes a fixed frame of 1 + 4 + 4 = 9 bytes: the CHUNK_FINISHED type byte, the int 4 as the length
     * field, then the chunk id.
     */
    public @NotNull ByteBuf encode(@NotNull ByteBufAllocator allocator, @NotNull ChunkFinishedMessage value) {
        final ByteBuf buffer = allocator.ioBuffer(1 + 4 + 4);
        buffer.writeByte(MessageType.CHUNK_FINISHED.ordinal()); // 1
        buffer.writeInt(4); // 4
        buffer.writeInt(value.getChunkId()); // 4

        return buffer;
    }
}
