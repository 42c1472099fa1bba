package hsw.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Body of POST /runs. The id arrives as a JSON string, for example {"scenario-id":"1"}.
 */
public class StartRunRequest {

    @JsonProperty("scenario-id")
    private @Nullable String scenarioId;

    public StartRunRequest() {
    }

    public @Nullable String getScenarioId() {
        return scenarioId;
    }
}
