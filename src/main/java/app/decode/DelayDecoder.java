package app.decode;

import app.curve.CurveType;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.DelayAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DelayDecoder {
    @Inject
    public DelayDecoder() {}

    /**
     * Reads an 8-byte value, then a 4-byte index into CurveType.getAll(). The index is
     * range-checked before lookup, so a negative or past-the-end value throws.
     */
    @NotNull
    public DelayAction decode(@NotNull final ByteBuf delay) {
        final var value = delay.readLong();
        final var units = CurveType.getAll();
        final var index = delay.readInt();
        if (index < 0 || index >= units.length) {
            throw new IllegalArgumentException("Unknown curve type: " + index);
        }
        final var unit = units[index];

        return new DelayAction(value, unit);
    }
}
