/*
 * Decodes a range spec as two strings, a template and a description, followed by a start and an
 * end as 4-byte ints.
 */
package hsw.decoder.state;

import app.qualifier.SwarmInstanceScope;

import hsw.lifecycle.RangeSpec;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import static messages.WireReader.readString;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class RangeDecoder {
    @Inject
    public RangeDecoder() {}

    @NotNull
    public RangeSpec decode(@NotNull final ByteBuf rangeSpec) {
        final var template = readString(rangeSpec);
        final var descr = readString(rangeSpec);
        // Start and end are passed through unchecked, so an end below the start is not rejected
        // here.
        final var start = rangeSpec.readInt();
        final var end = rangeSpec.readInt();
        return new RangeSpec(template, descr, start, end);
    }
}
