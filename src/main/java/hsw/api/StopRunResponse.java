/*
 * Reply to a stop request, serialized by Jackson from the annotated fields under hyphenated keys,
 * with no getters. It has the same shape as the start response except for the status label.
 */
package hsw.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import commander.rest.CommanderState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The run being stopped; "run-status" is always CommanderState.STOPPING_LABEL.
 */
public class StopRunResponse {

    @JsonProperty("run-id")
    private final int runId;

    @JsonProperty("scenario-id")
    private final int scenarioId;

    @JsonProperty("scenario-name")
    private final @NotNull String scenarioName;

    /**
     * A null description is written as JSON null unless the mapper is set to leave nulls out.
     */
    @JsonProperty("scenario-description")
    private final @Nullable String scenarioDescription;

    @JsonProperty("scenario-type")
    private final @NotNull String scenarioType;

    /**
     * The value is set only by the initializer, so the constructor's arguments cannot change the
     * reported status.
     */
    @JsonProperty("run-status")
    private final @NotNull String runStatus = CommanderState.STOPPING_LABEL;

    public StopRunResponse(final int runId,
                           final int scenarioId,
                           final @NotNull String scenarioName,
                           final @Nullable String scenarioDescription,
                           final @NotNull String scenarioType) {
        this.runId = runId;
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
    }
}
