/*
 * Checked error the commander REST controller throws for requests it cannot fulfil, carrying a
 * readable message.
 */
package commander.rest;

import org.jetbrains.annotations.NotNull;

public class CommanderException extends Exception {
    public CommanderException() {
    }

    public CommanderException(@NotNull String message) {
        super(message);
    }

    public CommanderException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
