package app.state;

/**
 * The states a commander run passes through, in order; the last four are terminal.
 */
public enum ScenarioStatus {
    CONNECTING_TO_AGENTS,
    ALL_AGENTS_CONNECTED,
    SCENARIO_DATA_DISTRIBUTED,
    SCENARIO_IN_PROGRESS,
    SCENARIO_FINISHED,
    SCENARIO_FAILED,
    SCENARIO_STOPPED,
    CONNECTION_FAILED
}
