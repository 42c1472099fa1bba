/*
 * Holds a pause step: a duration and a CurveType called spread, both fixed at construction and
 * returned by getters.
 */
package app.scenario.action;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.curve.CurveType;

/**
 * duration and spread are stored without checks, so a zero or negative duration is accepted
 * here.
 */
@Immutable
public class DelayAction extends Action {
    private final long duration;
    private final @NotNull CurveType spread;

    public DelayAction(long duration, @NotNull CurveType spread) {
        this.duration = duration;
        this.spread = spread;
    }

    public long getDuration() {
        return duration;
    }

    public @NotNull CurveType getSpread() {
        return spread;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.DELAY;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // instanceof is used, so a null argument fails this test and returns false.
        if (!(o instanceof DelayAction)) return false;
        DelayAction that = (DelayAction) o;
        return duration == that.duration && spread == that.spread;
    }

    @Override
    public int hashCode() {
        // Hashes the two fields equals compares, so equal delays hash alike.
        return Objects.hash(duration, spread);
    }
}
