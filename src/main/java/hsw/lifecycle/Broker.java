/*
 * Describes where a client connects as a value object: address, port and transport, compared field
 * by field so that equal brokers collapse in sets and map keys. The nested enum turns a wire byte
 * back into a transport by ordinal.
 */
package hsw.lifecycle;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A broker a client connects to: address, port and transport.
 */
public class Broker {

    private final @NotNull String address;
    private final int port;
    private final @NotNull Transport transport;

    public Broker(final @NotNull String address, final int port, final @NotNull Transport transport) {
        this.address = address;
        this.port = port;
        this.transport = transport;
    }

    public @NotNull String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public @NotNull Transport getTransport() {
        return transport;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Broker)) {
            return false;
        }
        final Broker other = (Broker) o;
        return port == other.port && address.equals(other.address) && transport == other.transport;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, port, transport);
    }

    /**
     * On the wire the transport is one byte, its ordinal.
     */
    public enum Transport {
        /**
         * Declaration order is the wire value, so reordering or inserting constants changes what
         * each byte means.
         */
        TCP,
        TLS;

        public static @NotNull Transport fromValue(final byte value) {
            final Transport[] all = values();
            // Rejects negative bytes and anything past the last constant: with two constants only
            // 0 and 1 pass, and 2 throws.
            if (value < 0 || value >= all.length) {
                throw new IllegalArgumentException("Unknown transport: " + value);
            }
            return all[value];
        }
    }
}
