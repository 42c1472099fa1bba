/*
 * Holds one scenario run record as a Jackson-mapped bean. Each field is bound to a hyphenated JSON
 * key such as "run-id" or "scenario-stage". Jackson or a caller can fill it through the
 * no-argument constructor and the setters, or build a complete record at once with the full
 * constructor. Name, type and the two ids are marked not-null, while description, run status and
 * stage may be absent.
 */
package hsw.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScenarioEntry {

    /**
     * Ids are held in boxed Integer fields, but the constructor, getters and setters all use int,
     * so values are boxed on write and unboxed on read.
     */
    @JsonProperty("run-id")
    @NotNull
    private Integer runId;

    @JsonProperty("scenario-id")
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

    @JsonProperty("run-status")
    @Nullable
    private String runStatus;

    @JsonProperty("scenario-stage")
    @Nullable
    private String scenarioStage;

    /**
     * Lets Jackson create an empty instance and then set each annotated private field from its
     * JSON key.
     */
    public ScenarioEntry() {

    }

    /**
     * Parameter order differs from the getter order: description comes before type, and run status
     * comes before stage, so positional calls must follow this signature.
     */
    public ScenarioEntry(final int runId, final int scenarioId, final @NotNull String scenarioName, final @Nullable String scenarioDescription, final @NotNull String scenarioType, final @Nullable String runStatus, final @Nullable String scenarioStage) {
        this.runId = runId;
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.scenarioDescription = scenarioDescription;
        this.scenarioType = scenarioType;
        this.runStatus = runStatus;
        this.scenarioStage = scenarioStage;
    }

    public int getRunId() {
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

    public @NotNull String getScenarioType() {
        return scenarioType;
    }

    public @Nullable String getScenarioStage() {
        return scenarioStage;
    }

    public @Nullable String getRunStatus() {
        return runStatus;
    }

    public void setRunId(final int runId) {
        this.runId = runId;
    }

    public void setScenarioId(final int scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setScenarioName(final @NotNull String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setScenarioDescription(final @Nullable String scenarioDescription) {
        this.scenarioDescription = scenarioDescription;
    }

    public void setScenarioType(final @NotNull String scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void setRunStatus(@Nullable final String runStatus) {
        this.runStatus = runStatus;
    }

    public void setScenarioStage(@Nullable final String scenarioStage) {
        this.scenarioStage = scenarioStage;
    }
}
