package app.commander2;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class AgentSlot {

    private final @NotNull String name;
    private final int index;

    private final @NotNull AtomicInteger counter;

    public AgentSlot(final @NotNull String name,
                     final int index) {
        this.name = name;
        this.index = index;
        this.counter = new AtomicInteger(0);
    }

    public @NotNull String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The first call returns 1. The counter is atomic, so concurrent callers never get the same
     * value.
     */
    public int nextSequence() {
        return counter.incrementAndGet();
    }

    /**
     * Returns the last value handed out, or 0 before any.
     */
    public int currentSequence() {
        return counter.get();
    }

}
