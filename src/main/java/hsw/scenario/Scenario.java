/*
 * A mutable bean for one scenario entry that Jackson maps to and from JSON through the hyphenated
 * property names, such as "scenario-name". Jackson can create an empty instance with the
 * no-argument constructor and then fill the fields. The five-argument constructor sets all the
 * fields directly.
 */
package hsw.scenario;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Scenario {

    /**
     * A boxed Integer, so Jackson can leave the id unset. getScenarioId unboxes it, so calling
     * that getter while the id is still null throws NullPointerException.
     */
    @JsonProperty("id")
    @NotNull
    private Integer scenarioId;

    @JsonProperty("scenario-name")
    @NotNull
    private String scenarioName;

    @JsonProperty("scenario-description")
    @Nullable
    private String scenarioDescription;

    @JsonProperty("scenario-type")
    @NotNull
    private String scenarioType;

    @JsonProperty("path")
    @NotNull
    private String path;

    @SuppressWarnings("ConstantConditions")
    public Scenario() {
    }

    public Scenario(int scenarioId,
                    @NotNull String scenarioName,
                    @Nullable String scenarioDescription,
                    @NotNull String scenarioType,
                    @NotNull String path) {
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
        this.path = path;
    }

    public int getScenarioId() { return scenarioId; }

    @NotNull
    public String getScenarioName() {
        return scenarioName;
    }

    @Nullable
    public String getScenarioDescription() {
        return scenarioDescription;
    }

    @NotNull
    public String getScenarioType() {
        return scenarioType;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    public void setScenarioId(@NotNull Integer scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setScenarioName(@NotNull String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setScenarioDescription(@Nullable String scenarioDescription) {
        this.scenarioDescription = scenarioDescription;
    }

    public void setScenarioType(@NotNull String scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void setPath(@NotNull String path) {
        this.path = path;
    }
}
