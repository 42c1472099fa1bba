/*
 * Holds one immutable slice of a client group: how many clients it covers, the offset of the first
 * of them, and the key of the life cycle they run. Instances come from the nested builder, which
 * ChunkSplitter fills once per slice and ChunkReader fills from the wire. equals and hashCode both
 * cover all three fields.
 */
package chunks;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;

@Immutable
public class Chunk {

    /**
     * The number of clients in this chunk
     */
    private final int clientCount;

    /**
     * The offset of clients in this chunk
     */
    private final int clientOffset;

    /**
     * The key of the life cycle this chunk is using
     */
    private final @NotNull String key;

    /**
     * Stores the values as given without any checks; only Builder.build asserts a positive count.
     */
    public Chunk(final int clientCount, final int clientOffset, final @NotNull String key) {
        this.clientCount = clientCount;
        this.clientOffset = clientOffset;
        this.key = key;
    }

    public int getClientCount() {
        return clientCount;
    }

    public int getClientOffset() {
        return clientOffset;
    }

    public @NotNull String getKey() {
        return key;
    }

    @Override
    public @NotNull String toString() {
        return "Chunk{" +
                ", clientCountInChunk=" + clientCount +
                ", clientOffset=" + clientOffset +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof final Chunk chunk)) {
            return false;
        }
        return clientCount == chunk.clientCount &&
                clientOffset == chunk.clientOffset &&
                key.equals(chunk.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientCount, clientOffset, key);
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }


    /**
     * Mutable and reusable: each build call creates a new Chunk from the current values, so later
     * setter calls do not change chunks already built.
     */
    public static class Builder {

        private int clientCount;
        private int clientOffset;
        private String key;

        public Builder()
        {
            // Starts at -1 so that calling build without setClientCount fails the assertion; the
            // offset defaults to the first client.
            clientCount = -1;
            clientOffset = 0;
        }

        public @NotNull Builder setClientCount(final int clientCount) {
            this.clientCount = clientCount;
            return this;
        }

        public @NotNull Builder setClientOffset(final int clientOffset) {
            this.clientOffset = clientOffset;
            return this;
        }

        public @NotNull Builder setKey(final @NotNull String key) {
            this.key = key;
            return this;
        }

        public @NotNull Chunk build() {
            // Java evaluates this only when assertions are enabled, for example with -ea.
            assert clientCount > 0 : "Each Chunk must represent a natural number of clients";
            return new Chunk(clientCount, clientOffset, key);
        }
    }
}
