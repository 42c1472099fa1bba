/*
 * Encodes a ForAction as a tag, a loop count and an interval, then hands its nested actions back
 * to MessageEncoder, so size and write both recurse through the same dispatcher.
 */
package app.codec;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.ForAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ForEncoder {

    /**
     * This is a Provider rather than the encoder itself because MessageEncoder's constructor needs
     * a ForEncoder; resolving it lazily breaks that construction cycle.
     */
    @NotNull private final Provider<MessageEncoder> encoderProvider;

    @Inject
    public ForEncoder(@NotNull final Provider<MessageEncoder> encoderProvider) {
        this.encoderProvider = encoderProvider;
    }

    public int sizeOf(@NotNull final ForAction action) {
        // The header is 1 tag + 4 count + 8 interval. An empty nested list adds only its 4-byte
        // count, giving 17 bytes.
        return 1 + 4 + 8 + encoderProvider.get().sizeOfMessages(action.getActions());
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final ForAction action) {
        buft.writeByte(Action.ActionType.FOR.ordinal());
        buft.writeInt(action.getCount());
        buft.writeLong(action.getInterval());
        encoderProvider.get().writeMessages(buft, action.getActions());
    }
}
