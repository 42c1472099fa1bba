package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.ConnectAction;
import app.settings.Names;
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
    @NotNull
    private final WillDecoder willDecoder;
    @NotNull
    private final DirectiveDecoder directiveDecoder;
    @NotNull
    private final Names names;

    @Inject
    public ConnectDecoder(@NotNull final WillDecoder willDecoder,
                           @NotNull final DirectiveDecoder directiveDecoder,
                           @NotNull final Names names) {
        this.willDecoder = willDecoder;
        this.directiveDecoder = directiveDecoder;
        this.names = names;
    }


    /**
     * Decodes a connect action.
     */
    @NotNull
    public ConnectAction decode(@NotNull final ByteBuf schedule) {
        // Each list element is a full directive, including its version string when the flag byte
        // is non-zero.
        final var directives = readList(schedule, this.directiveDecoder::decode);
        // Session expiry, keep-alive and delay are 8-byte longs. The clean-start flag is a single
        // byte between keep-alive and delay.
        final var sessionExpiry = schedule.readLong();
        final var keepAlive = schedule.readLong();
        final var cleanStart = schedule.readBoolean();
        final var delay = schedule.readLong();
        final var username = readNullableString(schedule);
        // User properties are string pairs read by WireReader. The auth flag, the will message and
        // a names block follow in that order.
        final var userProperties = readMap(schedule, WireReader::readStringEntry);
        final var sendAuth = schedule.readBoolean();

        final var willMessage = this.willDecoder.decode(schedule);
        final var loops = this.names.decode(schedule);

        return new ConnectAction(
                directives,
                sessionExpiry,
                keepAlive,
                cleanStart,
                delay,
                username,
                userProperties,
                sendAuth,
                willMessage,
                loops
        );
    }
}
