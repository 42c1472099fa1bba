/*
 * Decodes a delay action as an 8-byte duration followed by a 4-byte curve type index, which
 * selects an entry of CurveType.getAll().
 */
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

    @NotNull
    public DelayAction decode(@NotNull final ByteBuf byteBuf) {
        final var duration = byteBuf.readLong();
        final var curveTypes = CurveType.getAll();
        // The index is a signed int checked against getAll(), so out-of-range values throw
        // IllegalArgumentException instead of an array error. For example, with three curve types,
        // index 3 is rejected.
        final var index = byteBuf.readInt();
        if (index < 0 || index >= curveTypes.length) {
            throw new IllegalArgumentException("Unknown curve type: " + index);
        }
        final var spread = curveTypes[index];

        return new DelayAction(duration, spread);
    }
}
