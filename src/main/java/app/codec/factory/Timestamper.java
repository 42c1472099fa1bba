package app.codec.factory;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.ClientGroup;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a client group: count, group id, client id pattern, topic name pattern offset, MQTT
 * version byte. The reading side is SessionDecoder.
 */
@SwarmInstanceScope
public class Timestamper {

    @Inject
    public Timestamper() {
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final ClientGroup clientGroup) {
        buft.writeInt(clientGroup.getClientCount());
        WireWriters.writeString(buft, clientGroup.getClientGroupId());
        WireWriters.writeString(buft, clientGroup.getClientIdPattern());
        buft.writeInt(clientGroup.getClientIdPatternOffset());
        WireWriters.writeVersion(buft, clientGroup.getMqttVersion());
    }

    public int sizeOf(@NotNull final ClientGroup clientGroup) {
        return 4 +
                WireWriters.stringSize(clientGroup.getClientGroupId()) +
                WireWriters.stringSize(clientGroup.getClientIdPattern()) +
                4 +
                1;
    }
}
