/*
 * Writes a StopTimerAction as its one-byte action tag plus the timer name through
 * WireWriters.writeString; sizeOf counts the same two parts, so the layout matches
 * StartTimerEncoder except for the tag value.
 */
package app.codec;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.StopTimerAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class StopTimerEncoder {

    @Inject
    public StopTimerEncoder() {

    }

    public void write(@NotNull final ByteBuf buft, @NotNull final StopTimerAction message) {
        buft.writeByte(Action.ActionType.STOP_TIMER.ordinal());
        WireWriters.writeString(buft, message.getTimerName());
    }
    public int sizeOf(@NotNull final StopTimerAction message) {
        return 1+ WireWriters.stringSize(message.getTimerName());
    }

}
