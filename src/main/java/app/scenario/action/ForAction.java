/*
 * Holds a loop step: a nested list of actions together with a repeat count and an interval, all
 * stored as given and returned by getters.
 */
package app.scenario.action;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Immutable
public class ForAction extends Action {
    /**
     * Stored without checks, so zero or negative counts are accepted.
     */
    private final int count;
    private final long interval;
    /**
     * Elements are typed as Action, so they can include other ForActions, and equals then recurses
     * through the nested lists.
     */
    private final @NotNull ImmutableList<Action> actions;

    public ForAction(int count, long interval, @NotNull ImmutableList<Action> actions) {
        this.count = count;
        this.interval = interval;
        this.actions = actions;
    }

    public int getCount() {
        return count;
    }

    public long getInterval() {
        return interval;
    }

    public @NotNull ImmutableList<Action> getActions() {
        return actions;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.FOR;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The list compares element by element, so the same nested actions in another order give
        // an unequal ForAction.
        if (!(o instanceof ForAction forAction)) return false;
        return count == forAction.count && interval == forAction.interval && actions.equals(forAction.actions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, interval, actions);
    }
}
