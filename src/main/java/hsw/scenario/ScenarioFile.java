/*
 * Jackson target whose "scenarios" array fills the list. The list starts empty, so JSON without
 * that key yields no scenarios, and the getter returns the live list itself.
 */
package hsw.scenario;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScenarioFile {

    @JsonProperty("scenarios")
    @NotNull
    private LinkedList<Scenario> scenarios = new LinkedList<>();

    @NotNull
    public List<Scenario> getScenarios() {
        return scenarios;
    }
}
