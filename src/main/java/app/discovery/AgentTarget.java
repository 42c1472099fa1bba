/*
 * Pairs an optional commander configuration with an optional communication endpoint. It is built
 * either directly or through a chainable builder whose unset fields stay null.
 */
package app.discovery;

import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AgentTarget {
    /**
     * Package-private and final, so classes in this package may read the fields without the
     * getters, but nothing can reassign them.
     */
    @Nullable
    final CommanderConfig agentGroup;
    @Nullable
    final CommunicationEndpoint hostConfig;

    public AgentTarget(@Nullable final CommanderConfig agentGroup,
                             @Nullable final CommunicationEndpoint hostConfig) {
        this.agentGroup = agentGroup;
        this.hostConfig = hostConfig;
    }
    @Nullable
    public CommanderConfig getAgentGroup() {
        return agentGroup;
    }

    @Nullable
    public CommunicationEndpoint getHostConfig() {
        return hostConfig;
    }

    @NotNull
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        @Nullable
        private CommanderConfig agentGroup;
        @Nullable
        private CommunicationEndpoint hostConfig;

        private Builder() {
        }


        /**
         * May be called repeatedly; each call yields a new AgentTarget that refers to the objects
         * the builder holds at that moment.
         */
        @NotNull
        public AgentTarget build() {
            return new AgentTarget(agentGroup, hostConfig);
        }

        /**
         * Returns this builder so setters can be chained; passing null clears a value set earlier.
         */
        @NotNull
        public Builder setAgentGroup(@Nullable final CommanderConfig agentGroup) {
            this.agentGroup = agentGroup;
            return this;
        }

        @NotNull
        public Builder setHostConfig(@Nullable final CommunicationEndpoint hostConfig) {
            this.hostConfig = hostConfig;
            return this;
        }
    }
}
