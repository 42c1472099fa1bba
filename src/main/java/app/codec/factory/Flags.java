/*
 * Encodes a RangeSpec as two strings followed by two 4-byte ints, and computes that same length in
 * sizeOf.
 */
package app.codec.factory;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.RangeSpec;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a range spec: id, topic name pattern, offset, count. The reading side is RangeDecoder.
 */
@SwarmInstanceScope
public class Flags {

    @Inject
    public Flags() {
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final RangeSpec rangeSpec) {
        WireWriters.writeString(buft, rangeSpec.getId());
        WireWriters.writeString(buft, rangeSpec.getTopicNamePattern());
        // Offset and count go out through writeInt, each a fixed 4 bytes in big-endian order.
        buft.writeInt(rangeSpec.getOffset());
        buft.writeInt(rangeSpec.getCount());
    }

    public int sizeOf(@NotNull final RangeSpec rangeSpec) {
        // A spec whose two strings take s bytes encodes to s + 8 bytes.
        return WireWriters.stringSize(rangeSpec.getId()) +
                WireWriters.stringSize(rangeSpec.getTopicNamePattern()) +
                4 +
                4;
    }
}
