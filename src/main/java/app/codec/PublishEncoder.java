/*
 * Encodes a PublishAction after a one-byte action tag and computes the length of that encoding.
 * Variable parts go to WireWriters helpers and the user properties to UserPropertiesEncoder, while
 * sizeOf mirrors write field by field.
 */
package app.codec;

import app.encode.WireWriters;
import payload.UserPropertiesEncoder;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.PublishAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class PublishEncoder {

    @NotNull private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public PublishEncoder(@NotNull final UserPropertiesEncoder userPropertiesEncoder) {
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    /**
     * Layout: tag, payload, topic, rate, QoS ordinal in one byte, count, wait-for-ack, retain,
     * message expiry, attributes, user properties.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final PublishAction message) {
        buft.writeByte(Action.ActionType.PUBLISH.ordinal());
        WireWriters.writePayloadGenerator(buft, message.getPayload());
        WireWriters.writeTopicNamePattern(buft, message.getTopic());
        buft.writeLong(message.getRate());
        // The QoS is sent as its ordinal in a single byte, matching the 1 counted for it in
        // sizeOf; reordering the QoS enum changes the value sent.
        buft.writeByte(message.getQos().ordinal());
        buft.writeLong(message.getCount());
        buft.writeBoolean(message.isWaitForAck());
        buft.writeBoolean(message.isRetain());
        buft.writeLong(message.getMessageExpiry());
        WireWriters.writeMap(buft, message.getAttributes(), WireWriters::writeEntry);
        userPropertiesEncoder.write(buft, message.getUserProperties());
    }

    public int sizeOf(@NotNull final PublishAction message) {
        // The fixed fields add 1 tag + 8 rate + 1 QoS + 8 count + 1 wait-for-ack + 1 retain + 8
        // expiry = 28 bytes; the rest depends on the payload, topic, attributes and user
        // properties.
        return 1+
                WireWriters.payloadGeneratorSize(message.getPayload())+
                WireWriters.topicNamePatternSize(message.getTopic())+
                8+
                1+
                8+
                1+
                1+
                8+
                WireWriters.mapSize(message.getAttributes(), WireWriters::entrySize)+
                userPropertiesEncoder.sizeOf(message.getUserProperties());
    }
}
