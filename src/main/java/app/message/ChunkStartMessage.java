/*
 * Holds one chunk id as a value. Equality requires the exact same class and id, and the hash is
 * taken from the id only.
 */
package app.message;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commander to agent: start the accepted chunk whose id is chunkId (CHUNK_START).
 */
public class ChunkStartMessage {

    private final int chunkId;

    public ChunkStartMessage(final int chunkId) {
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
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return chunkId == ((ChunkStartMessage) o).chunkId;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the single id gives equal ids equal hashes, which equals requires.
        return Objects.hash(chunkId);
    }

    @Override
    public @NotNull String toString() {
        return "ChunkStartMessage{" + "chunkId=" + chunkId + '}';
    }
}
