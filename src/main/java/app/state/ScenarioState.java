/*
 * Base of the published states. Each subclass passes exactly one ScenarioStatus up to the
 * constructor, and toString prints that enum's name, for example SCENARIO_FINISHED, which
 * ScenarioFailedState extends with its cause.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

/**
 * A state published on the commander's event bus.
 */
public abstract class ScenarioState {

    private final @NotNull ScenarioStatus state;

    protected ScenarioState(final @NotNull ScenarioStatus state) {
        this.state = state;
    }

    public @NotNull ScenarioStatus getState() {
        return state;
    }

    @Override
    public @NotNull String toString() {
        return state.name();
    }
}
