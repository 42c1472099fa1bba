package app.codec;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.DelayAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DelayEncoder {

    @Inject
    public DelayEncoder() {

    }

    /**
     * Fixed size of 13 bytes: 1 tag byte, 8 for the duration, 4 for the spread ordinal.
     */
    public int sizeOf(@NotNull final DelayAction message) {
        return 1+8+4;
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final DelayAction message) {
        buft.writeByte(Action.ActionType.DELAY.ordinal());
        buft.writeLong(message.getDuration());
        // The spread is sent as its enum ordinal, so reordering that enum changes the wire value.
        buft.writeInt(message.getSpread().ordinal());
    }
}
