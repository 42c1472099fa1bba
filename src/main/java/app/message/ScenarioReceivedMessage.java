/*
 * Carries the index of one agent as a value. Two messages are equal when they are of the same
 * class and hold the same index, and the hash follows that index.
 */
package app.message;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Agent to Commander: the agent with this index has stored the scenario (SCENARIO_RECEIVED).
 */
public class ScenarioReceivedMessage {

    private final int agentIndex;

    public ScenarioReceivedMessage(final int agentIndex) {
        this.agentIndex = agentIndex;
    }

    public int getAgentIndex() {
        return agentIndex;
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Null and any other class, subclasses included, are unequal, and this check comes before
        // the cast below so that the cast cannot fail.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return agentIndex == ((ScenarioReceivedMessage) o).agentIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentIndex);
    }

    @Override
    public @NotNull String toString() {
        return "ScenarioReceivedMessage{" + "agentIndex=" + agentIndex + '}';
    }
}
