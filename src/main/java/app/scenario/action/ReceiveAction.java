package app.scenario.action;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * count and timeout are stored without checks, so zero or negative values pass through unchanged.
 */
@Immutable
public class ReceiveAction extends Action {
    /**
     * A null topic is allowed.
     */
    private final @Nullable String topic;
    private final int count;
    private final long timeout;

    public ReceiveAction(@Nullable String topic, int count, long timeout) {
        this.topic = topic;
        this.count = count;
        this.timeout = timeout;
    }

    public @Nullable String getTopic() {
        return topic;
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
        if (!(o instanceof ReceiveAction that)) return false;
        // Objects.equals lets two actions that both have a null topic compare equal.
        return Objects.equals(topic, that.topic) && count == that.count && timeout == that.timeout;
    }

    @Override
    public int hashCode() {
        return Objects.hash(topic, count, timeout);
    }
}
