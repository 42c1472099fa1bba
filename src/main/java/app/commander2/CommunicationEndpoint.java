/*
 * Describes where an agent binds: an address and a port, plus an NIO server transport created with
 * each instance. The builder needs both values before build. A missing address, or a port left at
 * its -1 default, throws IllegalStateException.
 */
package app.commander2;

import hsw.transport.ServerTransport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommunicationEndpoint {

    private final @NotNull String bindAddress;

    private final int bindPort;

    public static @NotNull CommunicationEndpointBuilder builder() {
        return new CommunicationEndpointBuilder();
    }

    /**
     * Field initializers run before the constructor body, so the transport exists as soon as the
     * endpoint does, and each endpoint gets its own.
     */
    private final @NotNull ServerTransport transport = ServerTransport.createNio(  "swarm.agent.agent-commander-communication");

    private CommunicationEndpoint(final @NotNull String bindAddress,
                                  final int bindPort) {
        this.bindAddress = bindAddress;
        this.bindPort = bindPort;
    }

    public int getBindPort() {
        return bindPort;
    }

    public @NotNull String getBindAddress() {
        return bindAddress;
    }

    public @NotNull ServerTransport getTransport() {
        return transport;
    }

    public static class CommunicationEndpointBuilder {

        private @Nullable String bindAddress;

        /**
         * -1 marks the port as not set, and build rejects it. Any other value passes, including 0
         * or other negative numbers.
         */
        private int bindPort = -1;

        public @NotNull CommunicationEndpointBuilder withBindPort(final int bindPort) {
            this.bindPort = bindPort;
            return this;
        }

        public @NotNull CommunicationEndpointBuilder withBindAddress(final @NotNull String bindAddress) {
            this.bindAddress = bindAddress;
            return this;
        }

        public @NotNull CommunicationEndpoint build() {

            if (bindAddress == null) {
                throw new IllegalStateException("no bindAddress set.");
            }

            if (bindPort == -1) {
                throw new IllegalStateException("no bindPort set.");
            }

            return new CommunicationEndpoint(bindAddress, bindPort);
        }

    }

}
