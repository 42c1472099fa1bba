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
     * Holds a Provider because ActionListDecoder depends on this class, so injecting it directly
     * would form a cycle.
     */
    @NotNull
    private final Provider<ActionListDecoder> actionListProvider;

    @Inject
    public ForDecoder(@NotNull final Provider<ActionListDecoder> actionListProvider) {
        this.actionListProvider = actionListProvider;
    }

    @NotNull
    public ForAction decode(@NotNull final ByteBuf loop) {
        final var repeat = loop.readInt();
        final var interval = loop.readLong();
        // Looked up per decode. Nested loops recurse through decodeActions with the same buffer.
        final var scenario = this.actionListProvider.get().decodeActions(loop);

        return new ForAction(repeat, interval, scenario);
    }
}
