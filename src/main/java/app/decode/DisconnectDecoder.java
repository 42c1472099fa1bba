package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.DisconnectAction;
import app.scenario.action.DisconnectMethod;
import app.settings.Names;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DisconnectDecoder {
    @NotNull
    private final Names names;

    @Inject
    public DisconnectDecoder(@NotNull final Names names) {
        this.names = names;
    }

    /**
     * The method index is a 4-byte int, unlike the one-byte action type. Values outside
     * DisconnectMethod.getAll() throw, and the user properties follow it.
     */
    @NotNull
    public DisconnectAction decode(@NotNull final ByteBuf byteBuf) {
        final var methods = DisconnectMethod.getAll();
        final var index = byteBuf.readInt();
        if (index < 0 || index >= methods.length) {
            throw new IllegalArgumentException("Unknown disconnect method: " + index);
        }
        final var disconnectMethod = methods[index];
        final var userProperties = this.names.decode(byteBuf);
        return new DisconnectAction(disconnectMethod, userProperties);
    }
}
