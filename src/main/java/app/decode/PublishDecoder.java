package app.decode;

import com.hivemq.client.mqtt.datatypes.MqttQos;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.PublishAction;
import app.settings.UserPropertiesDecoder;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import messages.WireReader;

import static messages.WireReader.readMap;
import static messages.WireReader.readPayloadGenerator;
import static messages.WireReader.readTopicNamePattern;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class PublishDecoder {
    @NotNull
    private final UserPropertiesDecoder userPropertiesDecoder;

    @Inject
    public PublishDecoder(@NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        this.userPropertiesDecoder = userPropertiesDecoder;
    }

    /**
     * The payload is read before the topic, while the constructor takes the topic first. The read
     * order follows the wire.
     */
    @NotNull
    public PublishAction decode(@NotNull final ByteBuf byteBuf) {

        final var payload = readPayloadGenerator(byteBuf);
        final var topic = readTopicNamePattern(byteBuf);
        final var rate = byteBuf.readLong();
        // The QoS byte is an ordinal into MqttQos.values(): 0, 1 and 2 map to at most once, at
        // least once and exactly once. Any other value throws.
        final var qosValues = MqttQos.values();
        final var qosIndex = byteBuf.readByte();
        if (qosIndex < 0 || qosIndex >= qosValues.length) {
            throw new IllegalArgumentException("Unknown QoS: " + qosIndex);
        }
        final var qos = qosValues[qosIndex];
        // The count is an 8-byte long read right after the QoS byte. Two flags, the message expiry,
        // the attributes and the user properties then follow.
        final var count = byteBuf.readLong();
        final var waitForAck = byteBuf.readBoolean();
        final var retain = byteBuf.readBoolean();
        final var messageExpiry = byteBuf.readLong();
        final var attributes = readMap(byteBuf, WireReader::readStringEntry);
        final var userProperties = this.userPropertiesDecoder.decode(byteBuf);

        return new PublishAction(
                topic,
                payload,
                rate,
                qos,
                count,
                waitForAck,
                retain,
                messageExpiry,
                attributes,
                userProperties
        );
    }
}
