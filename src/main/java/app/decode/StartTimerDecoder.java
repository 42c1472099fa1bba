/*
 * Turns a start-timer record in a ByteBuf into a StartTimerAction that carries only a label, read
 * with WireReader.readString.
 */
package app.decode;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.StartTimerAction;
import messages.WireReader;

@SwarmInstanceScope
public class StartTimerDecoder {

    @Inject
    public StartTimerDecoder() {
    }

    /**
     * Reads only the label, so any bytes after it stay in the buffer for the caller.
     */
    public @NotNull StartTimerAction decode(@NotNull ByteBuf byteBuf) {
        final String label = WireReader.readString(byteBuf);

        return new StartTimerAction(label);
    }
}
