/*
 * Wraps a list of scenario entries that Jackson reads from and writes to the JSON key "runs".
 */
package hsw.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScenarioList {

    /**
     * Defaults to an empty immutable list, never null.
     */
    @JsonProperty("runs")
    private @NotNull List<ScenarioEntry> scenarios = List.of();

    public ScenarioList() {
    }

    public ScenarioList(final @NotNull List<ScenarioEntry> scenarios) {
        this.scenarios = scenarios;
    }

    public @NotNull List<ScenarioEntry> getScenarios() {
        return scenarios;
    }
}
