package app.decode;

import com.hivemq.client.mqtt.datatypes.MqttQos;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.PublishAction;
import app.settings.Names;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import messages.WireReader;

import static messages.WireReader.readMap;
import static messages.WireReader.readProperty;
import static messages.WireReader.readSubscription;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class PublishDecoder {
    @NotNull
    private final Names names;

    @Inject
    public PublishDecoder(@NotNull final Names names) {
        this.names = names;
    }

    /**
     * Message is read before topic, while the constructor takes topic first. The read order
     * follows the wire.
     */
    @NotNull
    public PublishAction decode(@NotNull final ByteBuf step) {

        final var message = readProperty(step);
        final var topic = readSubscription(step);
        final var expiration = step.readLong();
        // The QoS byte is an ordinal into MqttQos.values(): 0, 1 and 2 map to at most once, at
        // least once and exactly once. Any other value throws.
        final var qosValues = MqttQos.values();
        final var qosIndex = step.readByte();
        if (qosIndex < 0 || qosIndex >= qosValues.length) {
            throw new IllegalArgumentException("Unknown QoS: " + qosIndex);
        }
        final var qos = qosValues[qosIndex];
        // The alias is an 8-byte long read right after the QoS byte. Two flags, the delay, user
        // properties and names then follow.
        final var alias = step.readLong();
        final var retain = step.readBoolean();
        final var active = step.readBoolean();
        final var delay = step.readLong();
        final var userProperties = readMap(step, WireReader::readStringEntry);
        final var loops  = this.names.decode(step);

        return new PublishAction(
                topic,
                message,
                expiration,
                qos,
                alias,
                retain,
                active,
                delay,
                userProperties,
                loops
        );
    }
}
