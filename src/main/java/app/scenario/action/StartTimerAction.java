/*
 * Names a timer to start; the name is its only state and alone decides equality and hash.
 */
package app.scenario.action;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StartTimerAction extends Action {
    private final @NotNull String timerName;

    public StartTimerAction(@NotNull String timerName) {
        this.timerName = timerName;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.START_TIMER;
    }

    public @NotNull String getTimerName() {
        return timerName;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof StartTimerAction that)) return false;
        // Names compare case-sensitively, so "Load" and "load" are different timers; a
        // StopTimerAction with the same name never matches.
        return timerName.equals(that.timerName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timerName);
    }
}
