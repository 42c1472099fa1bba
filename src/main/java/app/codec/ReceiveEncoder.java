package app.codec;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.ReceiveAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ReceiveEncoder {

    @Inject
    public ReceiveEncoder() {

    }

    /**
     * Layout: tag, int count, long timeout, then the wait pattern id, which may be null.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final ReceiveAction message) {
        buft.writeByte(Action.ActionType.RECEIVE.ordinal());
        buft.writeInt(message.getCount());
        buft.writeLong(message.getTimeout());
        WireWriters.writeNullableString(buft, message.getWaitPatternId());
    }

    /**
     * Size is 13 fixed bytes (1 + 4 + 8) plus the nullable-string form of the wait pattern id.
     */
    public int sizeOf(@NotNull final ReceiveAction message) {
        return 1 + 4 + 8 + WireWriters.nullableStringSize(message.getWaitPatternId());
    }

}
