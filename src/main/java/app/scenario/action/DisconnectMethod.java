/*
 * Lists three disconnect methods, each with a lowercase hyphenated label. fromLabel maps a label
 * back to its constant, and parse maps a constant name.
 */
package app.scenario.action;

import org.jetbrains.annotations.NotNull;

public enum DisconnectMethod {
    WITH_DISCONNECT_MESSAGE("with-disconnect-message"),
    CLOSE_TCP_SOCKET("close-tcp-socket"),
    SIMULATE_KEEPALIVE_TIME_OUT("simulate-keepalive-timeout");

    private final @NotNull String label;

    public static DisconnectMethod[] getAll() {
        return values().clone();
    }

    /**
     * Expects the constant name, such as CLOSE_TCP_SOCKET, not the label; an unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    public static DisconnectMethod parse(String s) {
        return Enum.valueOf(DisconnectMethod.class, s);
    }

    DisconnectMethod(@NotNull String label) {
        this.label = label;
    }

    public static @NotNull DisconnectMethod fromLabel(@NotNull String s) {
        for (DisconnectMethod method : DisconnectMethod.getAll()) {
            // Case is ignored, so "CLOSE-TCP-SOCKET" finds CLOSE_TCP_SOCKET; if no label matches,
            // the loop ends and the exception below quotes the input.
            if (method.label.equalsIgnoreCase(s)) {
                return method;
            }
        }
        throw new IllegalArgumentException("Unknown disconnect method: '" + s + "'.");
    }
}
