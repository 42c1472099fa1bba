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
     * Wire order is a 4-byte count, an 8-byte timeout, then an optional wait pattern id.
     * The constructor takes topic first.
     */
    @NotNull
    public ReceiveAction decode(@NotNull final ByteBuf byteBuf) {
        final var count = byteBuf.readInt();
        final var timeout = byteBuf.readLong();
        final var waitPatternId = WireReader.readNullableString(byteBuf);

        return new ReceiveAction(waitPatternId, count, timeout);
    }
}
