package app.message;

import org.jetbrains.annotations.NotNull;

/**
 * The messages between Commander and agent. The ordinal is the type byte of a frame, so both ends
 * must use this order.
 */
public enum MessageType {
    CHUNK,
    CHUNK_ACCEPTED,
    CHUNK_REJECTED,
    CHUNK_START,
    CHUNK_FINISHED,
    SCENARIO_DATA,
    SCENARIO_RECEIVED;

    private static final @NotNull MessageType @NotNull [] ALL = values();

    public static @NotNull MessageType @NotNull [] getAll() {
        return ALL;
    }
}
