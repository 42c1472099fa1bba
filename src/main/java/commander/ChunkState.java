/*
 * Tracks one ChunkMessage together with the number of send attempts made and the channel that
 * accepted it. The chunk is fixed at construction, while the attempt count and the accepted
 * channel change as the chunk is handled.
 */
package commander;

import app.message.ChunkMessage;

import io.netty.channel.Channel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChunkState {

    @NotNull
    private final ChunkMessage chunk;

    /**
     * Starts at zero and only grows through incrementAttempts. No method resets it.
     */
    private int attempts = 0;

    /**
     * Null until setAcceptedChannel runs. It is volatile, so a read on another thread sees the
     * latest channel that was set.
     */
    @Nullable
    private volatile Channel acceptedChannel;


    ChunkState(@NotNull final ChunkMessage chunk) {
        this.chunk = chunk;
    }

    // -- Getters -------------------------------------------------------------------------------------------------------------------

    @NotNull
    ChunkMessage getChunk() {
        return chunk;
    }

    int getAttempts() {
        return attempts;
    }

    void incrementAttempts() {
        attempts++;
    }

    @Nullable
    Channel getAcceptedChannel() {
        return acceptedChannel;
    }

    // -- Setters -------------------------------------------------------------------------------------------------------------------

    void setAcceptedChannel(@NotNull final Channel acceptedChannel) {
        this.acceptedChannel = acceptedChannel;
    }

    // -- Helpers -------------------------------------------------------------------------------------------------------------------

    @Override
    @NotNull
    public String toString() {
        return "ChunkState{" +
                chunk +
                ", attempts=" + attempts +
                ", acceptedChannel=" + acceptedChannel +
                '}';
    }
}
