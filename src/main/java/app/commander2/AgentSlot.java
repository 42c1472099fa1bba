/*
 * Pairs a host and port with a sequence counter that starts at 0. nextSequence atomically
 * increments the counter and returns the new value, so the first call returns 1. currentSequence
 * reads the counter without changing it.
 */
package app.commander2;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class AgentSlot {

    private final @NotNull String host;
    private final int port;

    private final @NotNull AtomicInteger counter;

    public AgentSlot(final @NotNull String host,
                     final int port) {
        this.host = host;
        this.port = port;
        this.counter = new AtomicInteger(0);
    }

    public @NotNull String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int nextSequence() {
        return counter.incrementAndGet();
    }

    public int currentSequence() {
        return counter.get();
    }

}
