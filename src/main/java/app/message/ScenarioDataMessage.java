/*
 * Pairs an agent index with the scenario sent to it. Equality and the hash cover both fields, and
 * the scenario is compared by its own equals.
 */
package app.message;

import app.scenario.ScenarioIndex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commander to agent: the whole scenario, and the index of the agent it is sent to (SCENARIO_DATA).
 */
public class ScenarioDataMessage {

    private final int agentIndex;
    private final @NotNull ScenarioIndex scenario;

    public ScenarioDataMessage(final int agentIndex, final @NotNull ScenarioIndex scenario) {
        this.agentIndex = agentIndex;
        this.scenario = scenario;
    }

    public int getAgentIndex() {
        return agentIndex;
    }

    public @NotNull ScenarioIndex getScenario() {
        return scenario;
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ScenarioDataMessage other = (ScenarioDataMessage) o;
        // The index is checked first, so the scenario comparison runs only when the indices are
        // already equal.
        return agentIndex == other.agentIndex && scenario.equals(other.scenario);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentIndex, scenario);
    }

    @Override
    public @NotNull String toString() {
        // Only the agent index is printed. The scenario is left out of the string, although it
        // takes part in equals.
        return "ScenarioDataMessage{" + "agentIndex=" + agentIndex + '}';
    }
}
