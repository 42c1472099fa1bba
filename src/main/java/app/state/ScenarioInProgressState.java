package app.state;

/**
 * Published when a stage starts; the progress is the zero-based index of the stage.
 */
public class ScenarioInProgressState extends ScenarioState {

    private final int progress;

    public ScenarioInProgressState(final int progress) {
        super(ScenarioStatus.SCENARIO_IN_PROGRESS);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
