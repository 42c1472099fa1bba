/*
 * Wraps one chunk id as a value object. Equality needs the same concrete class and the same id,
 * and hashCode hashes only that id, so it agrees with equals.
 */
package app.message;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Agent to Commander: the clients of the chunk with this id are done (CHUNK_FINISHED).
 */
public class ChunkFinishedMessage {

    private final int chunkId;

    public ChunkFinishedMessage(final int chunkId) {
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
        // A null or a different class is unequal, so a ChunkFinishedMessage never equals a
        // ChunkAcceptedMessage holding the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return chunkId == ((ChunkFinishedMessage) o).chunkId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(chunkId);
    }

    @Override
    public @NotNull String toString() {
        return "ChunkFinishedMessage{" + "chunkId=" + chunkId + '}';
    }
}
