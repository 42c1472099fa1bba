/*
 * Checks cross-field rules on a built `RuntimeConfiguration`. It collects every failed rule as a
 * message instead of stopping at the first one. One rule: an enabled REST endpoint needs at least
 * one enabled HTTP or HTTPS listener. The other: a REST-mode commander needs REST enabled. A
 * result is valid exactly when no message was added. The builder's private constructor means only
 * this class can start a result.
 */
package hsw.config;

import commander.CommanderMode;
import app.rest2.HttpListener;
import app.rest2.RestConfig;
import app.commander2.CommanderConfig;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import javax.annotation.concurrent.Immutable;

@Singleton
public class ConfigValidator {

    @Inject
    public ConfigValidator() {
    }

    public @NotNull ConfigValidator.ValidationResult validate(final @NotNull RuntimeConfiguration config) {
        final ValidationResultBuilder builder = new ValidationResultBuilder();
        validateRestConfig(builder, config.getRestConfig());
        validateCommanderMode(builder, config);
        return builder.build();
    }

    private void validateRestConfig(final @NotNull ValidationResultBuilder builder,
                                    final @NotNull RestConfig restConfig) {
        if (!restConfig.isEnabled()) {
            return;
        }

        // Example: one disabled HTTPS listener and one enabled HTTP listener pass. If both lists
        // are empty, both `noneMatch` calls return true and the message is added.
        if (restConfig.getHttpsListeners().stream().noneMatch(HttpListener::isEnabled) &&
                restConfig.getHttpListeners().stream().noneMatch(HttpListener::isEnabled)) {
            builder.addMessage("REST endpoint is enabled, but no http-listener or https-listener is enabled.");
        }
    }

    private void validateCommanderMode(final @NotNull ValidationResultBuilder builder,
                                       final @NotNull RuntimeConfiguration config) {

        final CommanderConfig commanderConfig = config.getCommanderConfig();
        // Agent-only configurations have no commander, so the mode rule does not apply.
        if (commanderConfig == null) {
            return;
        }

        if (commanderConfig.getMode() == CommanderMode.REST && !config.getRestConfig().isEnabled()) {
            builder.addMessage("Commander is configured in REST mode, but the rest endpoint ist not enabled.");
        }
    }

    @Immutable
    public static class ValidationResult {

        private final boolean valid;
        /**
         * Filled once in the constructor from the builder's list. Later `addMessage` calls on the
         * builder do not change an already built result.
         */
        private final @NotNull List<String> messages = new ArrayList<>();

        private ValidationResult(final boolean valid, final @NotNull List<String> messages) {
            this.valid = valid;
            this.messages.addAll(messages);
        }

        public @NotNull List<String> getMessages() {
            return messages;
        }

        public boolean getValid() {
            return valid;
        }
    }

    public static final class ValidationResultBuilder {

        private final @NotNull List<String> messages = new ArrayList<>();

        private ValidationResultBuilder() {
        }

        public @NotNull ValidationResultBuilder addMessage(final @NotNull String message) {
            messages.add(message);
            return this;
        }

        public @NotNull ValidationResult build() {
            // Validity is derived from emptiness, so any added message makes the result invalid.
            return new ValidationResult(messages.isEmpty(), messages);
        }
    }
}
