/*
 * JSON body for the commander status, serialized by Jackson from the two annotated private fields
 * without getters; a null run id is written as null.
 */
package hsw.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Body of GET /commander, for example {"commander-status":"READY","run-id":null}.
 */
public class CommanderStatusResponse {

    @JsonProperty("commander-status")
    private final @NotNull String commanderStatus;

    @JsonProperty("run-id")
    private final @Nullable String runId;

    public CommanderStatusResponse(final @NotNull String commanderStatus, final @Nullable String runId) {
        this.commanderStatus = commanderStatus;
        this.runId = runId;
    }
}
