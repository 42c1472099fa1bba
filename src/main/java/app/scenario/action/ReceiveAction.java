/*
 * Holds the parameters of a receive step: an optional wait pattern id, an int count and a long
 * timeout, stored as given and returned by getters.
 */
package app.scenario.action;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Immutable
public class ReceiveAction extends Action {
    /**
     * A null waitPatternId is allowed.
     */
    private final @Nullable String waitPatternId;
    /**
     * count and timeout are stored without checks, so zero or negative values pass through
     * unchanged.
     */
    private final int count;
    private final long timeout;

    public ReceiveAction(@Nullable String waitPatternId, int count, long timeout) {
        this.waitPatternId = waitPatternId;
        this.count = count;
        this.timeout = timeout;
    }

    public @Nullable String getWaitPatternId() {
        return waitPatternId;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.RECEIVE;
    }

    public int getCount() {
        return count;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The binding instanceof rejects null and non-ReceiveAction arguments before any field is
        // read.
        if (!(o instanceof ReceiveAction that)) return false;
        // Objects.equals lets two actions that both have a null waitPatternId compare equal.
        return Objects.equals(waitPatternId, that.waitPatternId) && count == that.count && timeout == that.timeout;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null waitPatternId and gives it 0, so actions with a null id hash
        // consistently with equals.
        return Objects.hash(waitPatternId, count, timeout);
    }
}
