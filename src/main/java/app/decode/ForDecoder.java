/*
 * Decodes a loop action: a 4-byte repeat count, an 8-byte interval, then a nested action list read
 * by ActionListDecoder.
 */
package app.decode;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.ForAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ForDecoder {
    /**
     * Held as a provider because ActionListDecoder itself depends on ForDecoder. Resolving it
     * lazily inside decode breaks that construction cycle.
     */
    @NotNull
    private final Provider<ActionListDecoder> actionListProvider;

    @Inject
    public ForDecoder(@NotNull final Provider<ActionListDecoder> actionListProvider) {
        this.actionListProvider = actionListProvider;
    }

    @NotNull
    public ForAction decode(@NotNull final ByteBuf byteBuf) {
        // Count and interval are passed on unchecked, so a negative count is not rejected here.
        final var count = byteBuf.readInt();
        final var interval = byteBuf.readLong();
        final var actions = this.actionListProvider.get().decodeActions(byteBuf);

        return new ForAction(count, interval, actions);
    }
}
