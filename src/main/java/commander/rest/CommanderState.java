/*
 * Lifecycle states of the commander REST controller and their JSON labels.
 */
package commander.rest;

import org.jetbrains.annotations.NotNull;

public enum CommanderState {
    READY,
    STARTING,
    RUNNING,
    STOPPING;

    public static final String READY_LABEL = "READY";
    public static final String STARTING_LABEL = "STARTING";
    public static final String RUNNING_LABEL = "RUNNING";
    public static final String STOPPING_LABEL = "STOPPING";

    /**
     * Returns a separate array copy, so changing it never affects the constants.
     */
    public static CommanderState[] copyValues() {
        return values().clone();
    }

    /**
     * Enum.valueOf rejects unknown names with IllegalArgumentException and null with
     * NullPointerException.
     */
    public static CommanderState parse(String name) {
        return Enum.valueOf(CommanderState.class, name);
    }

    /**
     * Any state other than READY, STARTING or RUNNING falls through to the STOPPING label.
     */
    public static @NotNull String toLabel(@NotNull CommanderState state) {
        if(state == READY) {
            return READY_LABEL;
        } else if(state == STARTING) {
            return STARTING_LABEL;
        } else if(state == RUNNING) {
            return RUNNING_LABEL;
        } else {
            return STOPPING_LABEL;
        }
    }

}
