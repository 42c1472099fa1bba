package app.message;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commander to agent: start the accepted chunk whose id is the value (CHUNK_START).
 */
public class ChunkFinishedMessage {

    private final int value;

    public ChunkFinishedMessage(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return value == ((ChunkFinishedMessage) o).value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public @NotNull String toString() {
        return "ChunkFinishedMessage{" + "value=" + value + '}';
    }
}
