/*
 * Settings for a commander: agent slots, a timeout, a retry count and a mode, put together through
 * the nested builder. The builder starts from an empty agent list, DEFAULT_TIMEOUT,
 * DEFAULT_RETRIES and CommanderMode.NORMAL, and only the setters that are called change those
 * values. Each built config also creates its own NIO server transport under a fixed name when it
 * is constructed.
 */
package app.commander2;

import commander.CommanderMode;
import hsw.util.DurationFormatter;
import hsw.transport.ServerTransport;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommanderConfig {

    public static final int DEFAULT_PORT = 3881;
    public static final int DEFAULT_RETRIES = 5;
    /**
     * DurationFormatter.parseDuration parses the text "5s" once, when the class loads. The unit of
     * the value is whatever that method returns.
     */
    public static final long DEFAULT_TIMEOUT = DurationFormatter.parseDuration("5s");

    private final @NotNull List<AgentSlot> agents;
    private final long timeout;
    private final int retries;
    private final @NotNull CommanderMode mode;

    /**
     * The transport is created for each instance at construction, so every config gets a separate
     * transport, even configs built from the same builder.
     */
    private final @NotNull ServerTransport transport = ServerTransport.createNio("swarm.commander.agent-commander-communication");

    private CommanderConfig(final @NotNull List<AgentSlot> agents,
                            final long timeout,
                            final int retries,
                            final @NotNull CommanderMode mode) {
        this.agents = agents;
        this.timeout = timeout;
        this.retries = retries;
        this.mode = mode;
    }

    public @NotNull List<AgentSlot> getAgents() {
        return agents;
    }

    public static @NotNull CommanderConfigBuilder builder() {
        return new CommanderConfigBuilder();
    }

    public long getTimeout() {
        return timeout;
    }

    public int getRetries() {
        return retries;
    }

    public @NotNull CommanderMode getMode() {
        return mode;
    }

    public @NotNull ServerTransport getTransport() {
        return transport;
    }

    public static class CommanderConfigBuilder {

        /**
         * withAgents stores the given list as it is, without copying. Later changes to that list
         * therefore show in the built config.
         */
        private @NotNull List<AgentSlot> agents = new LinkedList<AgentSlot>();
        private long timeout = DEFAULT_TIMEOUT;
        private int retries = DEFAULT_RETRIES;
        private @NotNull CommanderMode mode = CommanderMode.NORMAL;

        public @NotNull CommanderConfigBuilder withAgents(final @NotNull List<AgentSlot> agents) {
            this.agents = agents;
            return this;
        }

        public @NotNull CommanderConfigBuilder withTimeout(final long timeout) {
            this.timeout = timeout;
            return this;
        }

        public @NotNull CommanderConfigBuilder withRetries(final int retries) {
            this.retries = retries;
            return this;
        }

        public @NotNull CommanderConfigBuilder withMode(final @NotNull CommanderMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current fields, so the builder can be
         * changed and reused between calls.
         */
        public @NotNull CommanderConfig build() {
            return new CommanderConfig(agents, timeout, retries, mode);
        }

    }

}
