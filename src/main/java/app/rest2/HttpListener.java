/*
 * Describes one plain HTTP listener by an enabled flag, a bind address and a port, and toString
 * shows all three.
 */
package app.rest2;

import org.jetbrains.annotations.NotNull;

public class HttpListener {

    private final boolean enabled;
    private final int port;
    private final @NotNull String bindAddress;

    /**
     * The arguments come in the order enabled, address, port, while toString lists port before
     * address. Callers must pass the address second.
     */
    public HttpListener(final boolean enabled,
                        final @NotNull String bindAddress,
                        final int port) {
        this.enabled = enabled;
        this.port = port;
        this.bindAddress = bindAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPort() {
        return port;
    }

    public @NotNull String getBindAddress() {
        return bindAddress;
    }

    @Override
    public @NotNull String toString() {
        return "HttpListener{" +
                "enabled=" + enabled +
                ", port=" + port +
                ", bindAddress='" + bindAddress + '\'' +
                '}';
    }
}
