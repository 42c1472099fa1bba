package hsw.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Body of POST /scenarios. Every field may be missing; the resource checks them.
 */
public class UploadScenarioRequest {

    @JsonProperty("scenario-name")
    private @Nullable String name;

    @JsonProperty("scenario-description")
    private @Nullable String description;

    @JsonProperty("scenario-type")
    private @Nullable String type;

    /**
     * The scenario content, Base64 encoded.
     */
    @JsonProperty("scenario")
    private @Nullable String scenario;

    public UploadScenarioRequest() {
    }

    public @Nullable String getName() {
        return name;
    }

    public @Nullable String getDescription() {
        return description;
    }

    public @Nullable String getType() {
        return type;
    }

    public @Nullable String getScenario() {
        return scenario;
    }
}
