/*
 * Checked configuration error that carries one or more messages. The single-message constructor
 * wraps its text in an immutable `List.of` list.
 */
package hsw.config;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfigException extends Exception {

    /**
     * Holds the list reference exactly as passed to the constructor; `Throwable`'s own message is
     * not set by either constructor.
     */
    private final @NotNull List<String> messages;

    public ConfigException(final @NotNull List<String> messages) {
        this.messages = messages;
    }

    public ConfigException(final @NotNull String message) {
        this(List.of(message));
    }

    public @NotNull List<String> getMessages() {
        return messages;
    }
}
