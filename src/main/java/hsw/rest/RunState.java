package hsw.rest;

import org.jetbrains.annotations.Nullable;

/**
 * Status of a stored run. The names are what run-store.json and the "run-status" field hold; a
 * run that has no status yet maps to null both ways.
 */
public enum RunState {
    RUNNING,
    FINISHED,
    STOPPED,
    FAILED;

    public static @Nullable String toName(final @Nullable RunState state) {
        return state == null ? null : state.name();
    }

    public static @Nullable RunState fromName(final @Nullable String name) {
        return name == null ? null : valueOf(name);
    }
}
