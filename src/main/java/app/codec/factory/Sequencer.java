package app.codec.factory;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.Broker;
import hsw.lifecycle.MqttBroker;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a broker: address, port, transport byte, then a flag byte. A non-zero flag marks an
 * MqttBroker, whose host follows. The reading side is DirectiveDecoder.
 */
@SwarmInstanceScope
public class Sequencer {

    @Inject
    public Sequencer() {
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final Broker broker) {
        WireWriters.writeString(buft, broker.getAddress());
        buft.writeInt(broker.getPort());
        buft.writeByte(broker.getTransport().ordinal());
        if (broker instanceof MqttBroker) {
            buft.writeByte(1);
            WireWriters.writeString(buft, ((MqttBroker) broker).getPath());
        } else {
            buft.writeByte(0);
        }
    }

    public int sizeOf(@NotNull final Broker broker) {
        final int size = WireWriters.stringSize(broker.getAddress()) + 4 + 1 + 1;
        if (broker instanceof MqttBroker) {
            return size + WireWriters.stringSize(((MqttBroker) broker).getPath());
        }
        return size;
    }
}
