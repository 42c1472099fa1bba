/*
 * Turns a stop-timer record in a ByteBuf into a StopTimerAction that carries only a label, read
 * with WireReader.readString.
 */
package app.decode;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.StopTimerAction;
import messages.WireReader;

@SwarmInstanceScope
public class StopTimerDecoder {

    @Inject
    public StopTimerDecoder() {
    }

    /**
     * Reads only the label, so any bytes after it stay in the buffer for the caller.
     */
    public @NotNull StopTimerAction decode(@NotNull ByteBuf byteBuf) {
        final String label = WireReader.readString(byteBuf);

        return new StopTimerAction(label);
    }
}
