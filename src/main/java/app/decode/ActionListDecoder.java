/*
 * Turns an encoded list of actions in a Netty ByteBuf into an immutable list of Action objects.
 * decodeActions reads a 4-byte count. For each entry, decodeAction reads one type byte and hands
 * the same buffer to the matching per-type decoder, which consumes that action's fields. The
 * buffer's reader index is the only state these decoders share, so one that reads too few or too
 * many bytes shifts every later action. The loop decoder calls back into decodeActions for its
 * body, so lists can nest.
 */
package app.decode;

import com.google.common.collect.ImmutableList;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ActionListDecoder {
    /**
     * One decoder per action type, chosen by the type byte in decodeAction. Each one gets the
     * buffer positioned just after that byte.
     */
    @NotNull
    private final ConnectDecoder connects;
    @NotNull
    private final DisconnectDecoder disconnects;
    @NotNull
    private final ForDecoder loops;
    @NotNull
    private final PublishDecoder publishes;
    @NotNull
    private final DelayDecoder delays;
    @NotNull
    private final SubscribeDecoder subscriptions;
    @NotNull
    private final UnsubscribeDecoder unsubscriptions;
    @NotNull
    private final ReceiveDecoder receives;
    @NotNull
    private final StartTimerDecoder startTimers;
    @NotNull
    private final StopTimerDecoder stopTimers;

    @Inject
    public ActionListDecoder(@NotNull final ConnectDecoder connects,
                             @NotNull final DisconnectDecoder disconnects,
                             @NotNull final ForDecoder loops,
                             @NotNull final PublishDecoder publishes,
                             @NotNull final DelayDecoder delays,
                             @NotNull final SubscribeDecoder subscriptions,
                             @NotNull final UnsubscribeDecoder unsubscriptions,
                             @NotNull final ReceiveDecoder receives,
                             @NotNull final StartTimerDecoder startTimers,
                             @NotNull final StopTimerDecoder stopTimers) {
        this.connects = connects;
        this.disconnects = disconnects;
        this.loops = loops;
        this.publishes = publishes;
        this.delays = delays;
        this.subscriptions = subscriptions;
        this.unsubscriptions = unsubscriptions;
        this.receives = receives;
        this.startTimers = startTimers;
        this.stopTimers = stopTimers;
    }

    @NotNull
    private Action decodeAction(@NotNull final ByteBuf action) {
        // The type byte is used as an index into this array, so the order of getAll() is the wire
        // encoding.
        final var types = Action.ActionType.getAll();
        // readByte is signed, so bytes 0x80 to 0xFF arrive as negative values and the range check
        // rejects them; for example, 0xFF reads as -1.
        final var index = action.readByte();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Unknown action type: " + index);
        }
        return switch (types[index]) {
            case CONNECT -> this.connects.decode(action);
            case DISCONNECT -> this.disconnects.decode(action);
            case FOR -> this.loops.decode(action);
            case PUBLISH -> this.publishes.decode(action);
            case DELAY -> this.delays.decode(action);
            case SUBSCRIBE -> this.subscriptions.decode(action);
            case UNSUBSCRIBE -> this.unsubscriptions.decode(action);
            case RECEIVE -> this.receives.decode(action);
            case START_TIMER -> this.startTimers.decode(action);
            case STOP_TIMER -> this.stopTimers.decode(action);
            // Reached only if getAll() holds a type that no case above covers.
            default -> throw new IllegalArgumentException();
        };
    }

    @NotNull
    public ImmutableList<Action> decodeActions(@NotNull final ByteBuf actions) {
        // Every action takes at least its one type byte, so a count above the readable bytes
        // cannot be valid; this check also bounds the builder's preallocation. For example, a
        // count of 1000 with 40 bytes left fails here, before any allocation.
        final var size = actions.readInt();
        if (size < 0 || size > actions.readableBytes()) {
            throw new IllegalArgumentException("Invalid action count: " + size);
        }
        final var builder = ImmutableList.<Action>builderWithExpectedSize(size);
        // A zero count yields an empty list. If any element fails, the exception propagates and
        // the partial list is dropped.
        for (var i = 0 ; i < size ; i++) {
            builder.add(decodeAction(actions));
        }

        return builder.build();
    }

    /**
     * Returns the same loop decoder instance that decodeAction uses.
     */
    @NotNull
    public ForDecoder getLoops() {
        return loops;
    }
}
