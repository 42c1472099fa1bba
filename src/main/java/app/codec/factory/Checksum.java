package app.codec.factory;

import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.TopicRule;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a topic rule: topic, alias (may be null), retained flag, payload (may be null). The
 * reading side is TopicDecoder.
 */
@SwarmInstanceScope
public class Checksum {

    @Inject
    public Checksum() {
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final TopicRule topicRule) {
        WireWriters.writeString(buft, topicRule.getTopic());
        WireWriters.writeNullableString(buft, topicRule.getAlias());
        buft.writeBoolean(topicRule.isRetained());
        WireWriters.writeNullableString(buft, topicRule.getPayload());
    }

    public int sizeOf(@NotNull final TopicRule topicRule) {
        return WireWriters.stringSize(topicRule.getTopic()) +
                WireWriters.nullableStringSize(topicRule.getAlias()) +
                1 +
                WireWriters.nullableStringSize(topicRule.getPayload());
    }
}
