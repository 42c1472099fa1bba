/*
 * Dispatches a list of scenario actions to per-type encoders, producing a four-byte count followed
 * by each action's own encoding in list order. sizeOfMessages and writeMessages walk the list the
 * same way and switch on the action type to pick the encoder. They cast each action to its
 * concrete class, so the size a caller computes matches the bytes later written. ForEncoder calls
 * back into both methods for its nested actions, which makes the format recursive. All ten
 * encoders are injected once and reused on every call.
 */
package app.codec;

import com.google.common.collect.ImmutableList;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.ConnectAction;
import app.scenario.action.DelayAction;
import app.scenario.action.DisconnectAction;
import app.scenario.action.ForAction;
import app.scenario.action.PublishAction;
import app.scenario.action.ReceiveAction;
import app.scenario.action.StartTimerAction;
import app.scenario.action.StopTimerAction;
import app.scenario.action.SubscribeAction;
import app.scenario.action.UnsubscribeAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class MessageEncoder {

    /**
     * There is one encoder per action type; sizeOfMessage and writeMessage must route each type to
     * the same encoder.
     */
    @NotNull private final ConnectEncoder connectEncoder;
    @NotNull private final DisconnectEncoder disconnectEncoder;
    @NotNull private final ForEncoder forEncoder;
    @NotNull private final PublishEncoder publishEncoder;
    @NotNull private final DelayEncoder delayEncoder;
    @NotNull private final SubscribeEncoder subscribeEncoder;
    @NotNull private final UnsubscribeEncoder unsubscribeEncoder;
    @NotNull private final ReceiveEncoder receiveEncoder;
    @NotNull private final StartTimerEncoder startTimerEncoder;
    @NotNull private final StopTimerEncoder stopTimerEncoder;

    @Inject
    public MessageEncoder(@NotNull final ConnectEncoder connectEncoder,
                          @NotNull final DisconnectEncoder disconnectEncoder,
                          @NotNull final ForEncoder forEncoder,
                          @NotNull final PublishEncoder publishEncoder,
                          @NotNull final DelayEncoder delayEncoder,
                          @NotNull final SubscribeEncoder subscribeEncoder,
                          @NotNull final UnsubscribeEncoder unsubscribeEncoder,
                          @NotNull final ReceiveEncoder receiveEncoder,
                          @NotNull final StartTimerEncoder startTimerEncoder,
                          @NotNull final StopTimerEncoder stopTimerEncoder) {
        this.connectEncoder = connectEncoder;
        this.disconnectEncoder = disconnectEncoder;
        this.forEncoder = forEncoder;
        this.publishEncoder = publishEncoder;
        this.delayEncoder = delayEncoder;
        this.subscribeEncoder = subscribeEncoder;
        this.unsubscribeEncoder = unsubscribeEncoder;
        this.receiveEncoder = receiveEncoder;
        this.startTimerEncoder = startTimerEncoder;
        this.stopTimerEncoder = stopTimerEncoder;
    }

    /**
     * Returns one action's encoded length from the encoder that matches its type, and raises
     * IllegalStateException for a type with no case. The cast relies on getType agreeing with the
     * runtime class; a mismatch shows up as ClassCastException.
     */
    private int sizeOfMessage(@NotNull final Action action) {
        switch (action.getType()) {
            case CONNECT:
                return connectEncoder.sizeOf((ConnectAction) action);
            case DISCONNECT:
                return disconnectEncoder.sizeOf((DisconnectAction)action);
            case FOR:
                return forEncoder.sizeOf((ForAction)action);
            case PUBLISH:
                return publishEncoder.sizeOf((PublishAction)action);
            case DELAY:
                return delayEncoder.sizeOf((DelayAction)action);
            case SUBSCRIBE:
                return subscribeEncoder.sizeOf((SubscribeAction)action);
            case UNSUBSCRIBE:
                // UnsubscribeEncoder uses encodedLength and encode where the other encoders use
                // sizeOf and write.
                return unsubscribeEncoder.encodedLength((UnsubscribeAction)action);
            case RECEIVE:
                return receiveEncoder.sizeOf((ReceiveAction)action);
            case START_TIMER:
                return startTimerEncoder.sizeOf((StartTimerAction)action);
            case STOP_TIMER:
                return stopTimerEncoder.sizeOf((StopTimerAction)action);
            default:
                throw new IllegalStateException();
        }
    }

    public int sizeOfMessages(@NotNull final ImmutableList<Action> action) {
        // The 4 covers the int count that writeMessages puts before the list. Example: one
        // DelayAction gives 4 + 13 = 17 bytes.
        int result = 4; // count
        for (final Action action2 : action) {
            result += sizeOfMessage(action2);
        }
        return result;
    }

    /**
     * Writes one action through the encoder that matches its type, casting as sizeOfMessage does.
     * This method adds no bytes of its own; all output comes from the chosen encoder.
     */
    private void writeMessage(@NotNull final ByteBuf buft, @NotNull final Action action) {
        switch (action.getType()) {
            case CONNECT:
                connectEncoder.write(buft, (ConnectAction) action);
                break;
            case DISCONNECT:
                disconnectEncoder.write(buft,(DisconnectAction)action);
                break;
            case FOR:
                forEncoder.write(buft, (ForAction)action);
                break;
            case PUBLISH:
                publishEncoder.write(buft, (PublishAction)action);
                break;
            case DELAY:
                delayEncoder.write(buft, (DelayAction)action);
                break;
            case SUBSCRIBE:
                subscribeEncoder.write(buft, (SubscribeAction)action);
                break;
            case UNSUBSCRIBE:
                unsubscribeEncoder.encode(buft, (UnsubscribeAction)action);
                break;
            case RECEIVE:
                receiveEncoder.write(buft, (ReceiveAction)action);
                break;
            case START_TIMER:
                startTimerEncoder.write(buft, (StartTimerAction)action);
                break;
            case STOP_TIMER:
                stopTimerEncoder.write(buft, (StopTimerAction)action);
                break;
        }
    }

    /**
     * Writes the action count as a four-byte int, then each action in list order, the same order
     * sizeOfMessages sums; an empty list writes only the count.
     */
    public void writeMessages(@NotNull final ByteBuf buft, @NotNull final ImmutableList<Action> actions) {
        buft.writeInt(actions.size());
        for (final Action action : actions) {
            writeMessage(buft, action);
        }
    }

    /**
     * Exposes the injected ForEncoder, the same instance this dispatcher uses for FOR actions.
     */
    @NotNull
    public ForEncoder getForEncoder() {
        return forEncoder;
    }
}
