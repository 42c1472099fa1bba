package app.scenario.action;

import org.jetbrains.annotations.NotNull;

/**
 * One step of a lifecycle. The type tells the codecs and converters which subclass an action is.
 */
public abstract class Action {

    public abstract @NotNull ActionType getType();

    /**
     * The ordinal is the type byte on the wire, so the order of the constants must not change.
     */
    public enum ActionType {
        CONNECT,
        DISCONNECT,
        FOR,
        PUBLISH,
        DELAY,
        SUBSCRIBE,
        UNSUBSCRIBE,
        RECEIVE,
        START_TIMER,
        STOP_TIMER,
        RUN;

        public static @NotNull ActionType[] getAll() {
            return values().clone();
        }
    }
}
