/*
 * JSON body returned when a scenario is downloaded: id, name, optional description, type and the
 * Base64 content, each written by Jackson under the hyphenated key on its field.
 */
package hsw.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadScenarioResponse {

    @JsonProperty("scenario-id")
    private final int scenarioId;

    @JsonProperty("scenario-name")
    private final @NotNull String scenarioName;

    /**
     * Nullable: a scenario without a description gives a null scenario-description in the body.
     */
    @JsonProperty("scenario-description")
    private final @Nullable String scenarioDescription;

    @JsonProperty("scenario-type")
    private final @NotNull String scenarioType;

    /**
     * The scenario content, Base64 encoded.
     */
    @JsonProperty("scenario")
    private final @NotNull String scenario;

    /**
     * Stores every argument as passed, so the content must already be Base64 encoded when it
     * arrives here.
     */
    public DownloadScenarioResponse(final int scenarioId,
                                    final @NotNull String scenarioName,
                                    final @Nullable String scenarioDescription,
                                    final @NotNull String scenarioType,
                                    final @NotNull String scenario) {
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
        this.scenario = scenario;
    }
}
