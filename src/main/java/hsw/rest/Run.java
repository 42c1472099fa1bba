/*
 * Carries one stored run: its id, the id of the scenario it ran, that scenario's name, description
 * and type, and the run's status and stage. Every field is final and set once in the constructor,
 * so a changed status means building a new Run.
 */
package hsw.rest;

import hsw.store.ScenarioType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable view of one stored run. Status and stage stay null until the controller writes them.
 */
public class Run {

    private final int runId;
    private final int scenarioId;
    private final @NotNull String scenarioName;
    private final @Nullable String scenarioDescription;
    private final @NotNull ScenarioType scenarioType;
    /**
     * Stays null until the controller writes a status; RunState.toName and fromName carry that
     * null through unchanged.
     */
    private final @Nullable RunState runState;
    private final @Nullable String scenarioStage;

    public Run(final int runId,
               final int scenarioId,
               final @NotNull String scenarioName,
               final @Nullable String scenarioDescription,
               final @NotNull ScenarioType scenarioType,
               final @Nullable RunState runState,
               final @Nullable String scenarioStage) {
        this.runId = runId;
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
        this.runState = runState;
        this.scenarioStage = scenarioStage;
    }

    /**
     * Named getId, not getRunId; it returns the run id, not the scenario id.
     */
    public int getId() {
        return runId;
    }

    public int getScenarioId() {
        return scenarioId;
    }

    public @NotNull String getScenarioName() {
        return scenarioName;
    }

    public @Nullable String getScenarioDescription() {
        return scenarioDescription;
    }

    public @NotNull ScenarioType getScenarioType() {
        return scenarioType;
    }

    public @Nullable RunState getRunState() {
        return runState;
    }

    public @Nullable String getScenarioStage() {
        return scenarioStage;
    }
}
