/*
 * Encodes a StartTimerAction as a one-byte action tag followed by the timer name in the
 * WireWriters string form, and sizes it as that tag byte plus WireWriters.stringSize of the name.
 */
package app.codec;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.StartTimerAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class StartTimerEncoder {

    @Inject
    public StartTimerEncoder() {

    }

    public void write(@NotNull final ByteBuf buft, @NotNull final StartTimerAction message) {
        buft.writeByte(Action.ActionType.START_TIMER.ordinal());
        WireWriters.writeString(buft, message.getTimerName());
    }
    public int sizeOf(@NotNull final StartTimerAction message) {
        return 1+ WireWriters.stringSize(message.getTimerName());
    }
}
