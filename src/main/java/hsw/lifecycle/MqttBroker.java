package hsw.lifecycle;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a host to the id, port and transport held by Broker. Equality and hash cover both the
 * Broker fields and the host.
 */
public class MqttBroker extends Broker {

    public static final String PROTOCOL_NAME = "mqtt";

    public static final int PROTOCOL_VERSION = 1;


    @NotNull
    private final String host;

    public MqttBroker(final @NotNull String id, final int port,
                      final @NotNull Transport transport,
                      final @NotNull String host) {
        super(id, port, transport);
        this.host = host;
    }

    @NotNull
    public String getHost() {
        return host;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MqttBroker)) {
            return false;
        }
        // Compares the Broker fields first; the host is only compared when those match.
        if (!super.equals(o)) {
            return false;
        }
        MqttBroker other = (MqttBroker) o;
        return host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), host);
    }
}
