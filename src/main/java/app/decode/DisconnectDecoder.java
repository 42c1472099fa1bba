/*
 * Turns the bytes of a disconnect action into a DisconnectAction, leaving the trailing user
 * properties to the injected UserPropertiesDecoder; the buffer's reader index advances past both
 * parts.
 */
package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.DisconnectAction;
import app.scenario.action.DisconnectMethod;
import app.settings.UserPropertiesDecoder;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DisconnectDecoder {
    @NotNull
    private final UserPropertiesDecoder userPropertiesDecoder;

    @Inject
    public DisconnectDecoder(@NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        this.userPropertiesDecoder = userPropertiesDecoder;
    }

    /**
     * The method index is a 4-byte int, unlike the one-byte action type. Values outside
     * DisconnectMethod.getAll() throw, and the user properties follow it.
     */
    @NotNull
    public DisconnectAction decode(@NotNull final ByteBuf byteBuf) {
        // methods.length bounds the index: if getAll returned three methods, 0 to 2 would map
        // directly while 3 or -1 would throw before any user properties are read.
        final var methods = DisconnectMethod.getAll();
        final var index = byteBuf.readInt();
        if (index < 0 || index >= methods.length) {
            throw new IllegalArgumentException("Unknown disconnect method: " + index);
        }
        final var disconnectMethod = methods[index];
        // Must follow the index read, because the user properties come last on the wire.
        final var userProperties = this.userPropertiesDecoder.decode(byteBuf);
        return new DisconnectAction(disconnectMethod, userProperties);
    }
}
