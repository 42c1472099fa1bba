/*
 * Writes an optional will onto a Netty buffer and predicts its byte count, using the injected
 * user-property encoder for the tail. write and sizeOf walk the same fields in the same order, so
 * a field added to one must be added to the other.
 */
package payload;

import app.encode.WireWriters;
import app.message2.WillMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the will of a connect action. A leading boolean says whether a will follows; then come
 * payload, QoS, topic, retain, delay, properties and user properties. The reading side is
 * app.settings.WillDecoder.
 */
@SwarmInstanceScope
public class WillEncoder {

    @NotNull private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public WillEncoder(@NotNull final UserPropertiesEncoder userPropertiesEncoder) {
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    public void write(@NotNull final ByteBuf buft, @Nullable final WillMessage will) {
        // The presence flag is written even for a null will, so a missing will costs exactly one
        // byte.
        buft.writeBoolean(will != null);
        if (will == null) {
            return;
        }
        WireWriters.writePayloadGenerator(buft, will.getPayload());
        WireWriters.writeQos(buft, will.getQos());
        WireWriters.writeTopicNamePattern(buft, will.getTopic());
        buft.writeBoolean(will.isRetain());
        buft.writeLong(will.getDelay());
        WireWriters.writeMap(buft, will.getProperties(), WireWriters::writeEntry);
        userPropertiesEncoder.write(buft, will.getUserProperties());
    }

    public int sizeOf(@Nullable final WillMessage will) {
        if (will == null) {
            return 1;
        }
        // The literal terms follow write: the first 1 is the presence flag, the 1 after the
        // payload sits where the QoS is written, the next 1 is the retain boolean, and 8 is the
        // width of the long delay.
        return 1 +
                WireWriters.payloadGeneratorSize(will.getPayload()) +
                1 +
                WireWriters.topicNamePatternSize(will.getTopic()) +
                1 +
                8 +
                WireWriters.mapSize(will.getProperties(), WireWriters::entrySize) +
                userPropertiesEncoder.sizeOf(will.getUserProperties());
    }
}
