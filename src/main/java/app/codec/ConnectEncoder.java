/*
 * Serializes a ConnectAction into a Netty ByteBuf and computes the exact byte count of that
 * encoding in advance. write emits a one-byte action tag, then the fields in a fixed order. It
 * hands the brokers to the Sequencer, the will to WillEncoder and the user properties to
 * UserPropertiesEncoder. sizeOf adds up the same parts in the same order. The two methods must
 * stay in step, because a caller sizing a buffer with sizeOf relies on write producing exactly
 * that many bytes.
 */
package app.codec;

import app.encode.WireWriters;
import app.codec.factory.Sequencer;
import payload.UserPropertiesEncoder;
import payload.WillEncoder;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.ConnectAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ConnectEncoder {

    @NotNull private final WillEncoder willEncoder;
    @NotNull private final Sequencer sequencer;
    @NotNull private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public ConnectEncoder(@NotNull final WillEncoder willEncoder,
                          @NotNull final Sequencer sequencer,
                          @NotNull final UserPropertiesEncoder userPropertiesEncoder) {
        this.willEncoder = willEncoder;
        this.sequencer = sequencer;
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    /**
     * Layout: tag, brokers, timeout, keep-alive, clean start, session expiry, security provider,
     * attributes, auto-reconnect, will, user properties.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final ConnectAction message) {
        // The tag is the enum ordinal, and writeByte keeps only its low eight bits, so reordering
        // ActionType changes the tag written here.
        buft.writeByte(Action.ActionType.CONNECT.ordinal());
        WireWriters.writeListBody(buft, message.getBrokers(), sequencer::write);
        buft.writeLong(message.getTimeout());
        buft.writeLong(message.getKeepAlive());
        buft.writeBoolean(message.isCleanStart());
        buft.writeLong(message.getSessionExpiry());
        WireWriters.writeNullableString(buft, message.getSecurityProvider());
        WireWriters.writeMap(buft, message.getAttributes(), WireWriters::writeEntry);
        buft.writeBoolean(message.isAutoReconnect());
        willEncoder.write(buft, message.getWill());
        userPropertiesEncoder.write(buft, message.getUserProperties());
    }


    public int sizeOf(@NotNull final ConnectAction payload) {
        // Fixed parts: 1 tag, 8 timeout, 8 keep-alive, 1 clean start, 8 session expiry and 1
        // auto-reconnect, so 27 bytes before the brokers, security provider, attributes, will and
        // user properties.
        return 1 +
                WireWriters.listBodySize(payload.getBrokers(), sequencer::sizeOf) +
                8 +
                8 +
                1 +
                8 +
                WireWriters.nullableStringSize(payload.getSecurityProvider()) +
                WireWriters.mapSize(payload.getAttributes(), WireWriters::entrySize) +
                1 +
                willEncoder.sizeOf(payload.getWill()) +
                userPropertiesEncoder.sizeOf(payload.getUserProperties());
    }
}
