/*
 * Pairs a chunk with the id it is offered under. Both fields take part in equals and hashCode, so
 * two messages match only when their ids are equal and their chunks are equal by Chunk's own
 * equals.
 */
package app.message;

import chunks.Chunk;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commander to agent: a chunk of clients offered to the agent under an id (CHUNK).
 */
public class ChunkMessage {

    private final @NotNull Chunk chunk;
    private final int chunkId;

    public ChunkMessage(final @NotNull Chunk chunk, final int chunkId) {
        this.chunk = chunk;
        this.chunkId = chunkId;
    }

    public @NotNull Chunk getChunk() {
        return chunk;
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
        final ChunkMessage other = (ChunkMessage) o;
        // The int comparison runs first, so Chunk.equals is called only when the ids already
        // match.
        return chunkId == other.chunkId && chunk.equals(other.chunk);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chunk, chunkId);
    }

    @Override
    public @NotNull String toString() {
        return "ChunkMessage{" + "chunkId=" + chunkId + ", chunk=" + chunk + '}';
    }
}
