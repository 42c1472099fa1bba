/*
 * JSON answer to a scenario upload. It echoes the id with the name, optional description and type,
 * and leaves out the Base64 content that the request carried.
 */
package hsw.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadScenarioResponse {

    @JsonProperty("scenario-id")
    private final int scenarioId;

    @JsonProperty("scenario-name")
    private final @NotNull String scenarioName;

    @JsonProperty("scenario-description")
    private final @Nullable String scenarioDescription;

    @JsonProperty("scenario-type")
    private final @NotNull String scenarioType;

    /**
     * Stores all four values as passed; a null description serializes as null.
     */
    public UploadScenarioResponse(final int scenarioId,
                                  final @NotNull String scenarioName,
                                  final @Nullable String scenarioDescription,
                                  final @NotNull String scenarioType) {
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
    }
}
