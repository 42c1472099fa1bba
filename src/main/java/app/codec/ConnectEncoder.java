package app.codec;

import app.encode.WireWriters;
import app.codec.factory.Sequencer;
import payload.PayloadEncoder;
import payload.PropertyEncoder;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.ConnectAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a CONNECT action. The field order in write and the terms in sizeOf must stay in step, or
 * the computed size stops matching the bytes written.
 */
@SwarmInstanceScope
public class ConnectEncoder {

    @NotNull private final PropertyEncoder propertyEncoder;
    @NotNull private final Sequencer sequencer;
    @NotNull private final PayloadEncoder payloadEncoder;

    @Inject
    public ConnectEncoder(@NotNull final PropertyEncoder propertyEncoder,
                          @NotNull final Sequencer sequencer,
                          @NotNull final PayloadEncoder payloadEncoder) {
        this.propertyEncoder = propertyEncoder;
        this.sequencer = sequencer;
        this.payloadEncoder = payloadEncoder;
    }

    /**
     * Layout: tag, brokers, timeout, keep-alive, clean start, session expiry, security provider,
     * attributes, auto-reconnect, will, user properties.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final ConnectAction message) {
        buft.writeByte(Action.ActionType.CONNECT.ordinal());
        WireWriters.writeListBody(buft, message.getBrokers(), sequencer::write);
        buft.writeLong(message.getTimeout());
        buft.writeLong(message.getKeepAlive());
        buft.writeBoolean(message.isCleanStart());
        buft.writeLong(message.getSessionExpiry());
        WireWriters.writeNullableString(buft, message.getSecurityProvider());
        WireWriters.writeMap(buft, message.getAttributes(), WireWriters::writeEntry);
        buft.writeBoolean(message.isAutoReconnect());
        propertyEncoder.write(buft, message.getWill());
        payloadEncoder.write(buft, message.getUserProperties());
    }


    /**
     * The fixed fields total 27 bytes: 1 tag, three longs of 8 and two booleans of 1. The
     * remaining terms depend on content.
     */
    public int sizeOf(@NotNull final ConnectAction payload) {
        return 1 +
                WireWriters.listBodySize(payload.getBrokers(), sequencer::sizeOf) +
                8 +
                8 +
                1 +
                8 +
                WireWriters.nullableStringSize(payload.getSecurityProvider()) +
                WireWriters.mapSize(payload.getAttributes(), WireWriters::entrySize) +
                1 +
                propertyEncoder.sizeOf(payload.getWill()) +
                payloadEncoder.sizeOf(payload.getUserProperties());
    }
}
