/*
 * Reads one connect action from the buffer, starting after the type byte that ActionListDecoder
 * already consumed, and builds a ConnectAction from the fields in wire order. Brokers are read one
 * element at a time by DirectiveDecoder. The will message and user properties go to their own
 * decoders. All of these advance the same reader index, so the read sequence must match the writer
 * field by field.
 */
package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.ConnectAction;
import app.settings.UserPropertiesDecoder;
import app.settings.WillDecoder;

import hsw.decoder.state.DirectiveDecoder;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import messages.WireReader;

import static messages.WireReader.readList;
import static messages.WireReader.readMap;
import static messages.WireReader.readNullableString;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ConnectDecoder {
    /**
     * Helpers for the nested parts of a connect action. Each one continues from the buffer
     * position the previous read left.
     */
    @NotNull
    private final WillDecoder willDecoder;
    @NotNull
    private final DirectiveDecoder directiveDecoder;
    @NotNull
    private final UserPropertiesDecoder userPropertiesDecoder;

    @Inject
    public ConnectDecoder(@NotNull final WillDecoder willDecoder,
                           @NotNull final DirectiveDecoder directiveDecoder,
                           @NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        this.willDecoder = willDecoder;
        this.directiveDecoder = directiveDecoder;
        this.userPropertiesDecoder = userPropertiesDecoder;
    }


    @NotNull
    public ConnectAction decode(@NotNull final ByteBuf byteBuf) {
        // Brokers come first. Each list element is decoded by DirectiveDecoder, which yields
        // either a plain Broker or an MqttBroker.
        final var brokers = readList(byteBuf, this.directiveDecoder::decode);
        // Timeout, keep-alive and session expiry are 8-byte longs. The clean-start flag is a single
        // byte between keep-alive and session expiry.
        final var timeout = byteBuf.readLong();
        final var keepAlive = byteBuf.readLong();
        final var cleanStart = byteBuf.readBoolean();
        final var sessionExpiry = byteBuf.readLong();
        // The security provider may be absent, so it is read as a nullable string and passed on
        // unchanged.
        final var securityProvider = readNullableString(byteBuf);
        // Attributes are string pairs read by WireReader. The auto-reconnect flag, the will message
        // and the user properties follow in that order.
        final var attributes = readMap(byteBuf, WireReader::readStringEntry);
        final var autoReconnect = byteBuf.readBoolean();

        // The will message must be read before the user properties; swapping these two calls would
        // misread both.
        final var willMessage = this.willDecoder.decode(byteBuf);
        final var userProperties = this.userPropertiesDecoder.decode(byteBuf);

        return new ConnectAction(
                brokers,
                timeout,
                keepAlive,
                cleanStart,
                sessionExpiry,
                securityProvider,
                attributes,
                autoReconnect,
                willMessage,
                userProperties
        );
    }
}
