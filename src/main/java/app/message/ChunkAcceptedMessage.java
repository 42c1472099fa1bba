/*
 * Holds one chunk id as a value: two instances are equal only when they share the exact class and
 * id, and the hash depends on the id alone.
 */
package app.message;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Agent to Commander: the chunk with this id is accepted (CHUNK_ACCEPTED).
 */
public class ChunkAcceptedMessage {

    private final int chunkId;

    public ChunkAcceptedMessage(final int chunkId) {
        this.chunkId = chunkId;
    }

    public int getChunkId() {
        return chunkId;
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance is never equal to this one
        // and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return chunkId == ((ChunkAcceptedMessage) o).chunkId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(chunkId);
    }

    @Override
    public @NotNull String toString() {
        return "ChunkAcceptedMessage{" + "chunkId=" + chunkId + '}';
    }
}
