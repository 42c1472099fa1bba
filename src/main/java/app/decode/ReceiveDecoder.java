package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.ReceiveAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import messages.WireReader;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ReceiveDecoder {
    @Inject
    public ReceiveDecoder() {}

    /**
     * Wire order is a 4-byte repeat count, an 8-byte correlation value, then an optional topic.
     * The constructor takes topic first.
     */
    @NotNull
    public ReceiveAction decode(@NotNull final ByteBuf label) {
        final var repeat = label.readInt();
        final var correlationData = label.readLong();
        final var topic = WireReader.readNullableString(label);

        return new ReceiveAction(topic, repeat, correlationData);
    }
}
