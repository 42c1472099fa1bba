/*
 * Checked exception for a scenario that cannot be read or fails validation; its messages live only
 * in the list, and getMessage stays null because no text is passed to Exception.
 */
package com.hivemq.swarm.scenario.xml;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InvalidScenarioException extends Exception {

    private final @NotNull
    List<String> messages;

    public InvalidScenarioException(final @NotNull List<String> messages) {
        this.messages = messages;
    }

    public InvalidScenarioException(final @NotNull String message) {
        this(List.of(message));
    }

    public @NotNull List<String> getMessages() {
        return this.messages;
    }
}
