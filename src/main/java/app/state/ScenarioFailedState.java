package app.state;

import org.jetbrains.annotations.Nullable;

/**
 * Published when the run fails; the cause may be null.
 */
public class ScenarioFailedState extends ScenarioState {

    private final @Nullable Throwable cause;

    public ScenarioFailedState(final @Nullable Throwable cause) {
        super(ScenarioStatus.SCENARIO_FAILED);
        this.cause = cause;
    }

    @Override
    public String toString() {
        return cause == null ? super.toString() : super.toString() + ": " + cause.getMessage();
    }
}
