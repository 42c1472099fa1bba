/*
 * Decodes the will of a serialized connect from a Netty ByteBuf into a WillMessage. It reads each
 * field in a fixed order and leaves the trailing user properties to the injected
 * UserPropertiesDecoder.
 */
package app.settings;

import app.message2.WillMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import messages.WireReader;

import static messages.WireReader.readMap;
import static messages.WireReader.readPayloadGenerator;
import static messages.WireReader.readQos;
import static messages.WireReader.readTopicNamePattern;

/**
 * Reads the will of a connect action, as payload.WillEncoder writes it. A false leading flag
 * means there is no will.
 */
@SwarmInstanceScope
public class WillDecoder {

    @NotNull
    private final UserPropertiesDecoder userPropertiesDecoder;

    @Inject
    public WillDecoder(@NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        this.userPropertiesDecoder = userPropertiesDecoder;
    }

    @Nullable
    public WillMessage decode(@NotNull final ByteBuf will) {
        // The flag byte is consumed either way. On false, the buffer stops just past it and no
        // other will field is read.
        if (!will.readBoolean()) {
            return null;
        }
        // These reads must keep this exact order to match the writer's layout, since moving one
        // would misalign every field after it.
        final var payload = readPayloadGenerator(will);
        final var qos = readQos(will);
        final var topic = readTopicNamePattern(will);
        final var retain = will.readBoolean();
        final var delay = will.readLong();
        final var properties = readMap(will, WireReader::readStringEntry);
        // Reading resumes where the string map ended, so the user properties must be the last part
        // of the will.
        final var userProperties = userPropertiesDecoder.decode(will);

        return new WillMessage(payload, qos, topic, retain, delay, properties, userProperties);
    }
}
