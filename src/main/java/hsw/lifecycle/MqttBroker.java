package hsw.lifecycle;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A broker reached over a websocket: adds the websocket path to the address, port and transport
 * held by Broker. Equality and hash cover both the
 * Broker fields and the path.
 */
public class MqttBroker extends Broker {

    public static final String PROTOCOL_NAME = "mqtt";

    public static final int PROTOCOL_VERSION = 1;


    @NotNull
    private final String path;

    public MqttBroker(final @NotNull String address, final int port,
                      final @NotNull Transport transport,
                      final @NotNull String path) {
        super(address, port, transport);
        this.path = path;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MqttBroker)) {
            return false;
        }
        // Compares the Broker fields first; the path is only compared when those match.
        if (!super.equals(o)) {
            return false;
        }
        MqttBroker other = (MqttBroker) o;
        return path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), path);
    }
}
