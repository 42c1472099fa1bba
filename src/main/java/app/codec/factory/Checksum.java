/*
 * Serializes a TopicRule into a Netty buffer and reports its encoded length; write and sizeOf walk
 * the same four fields in the same order, so a change to one must be made in the other.
 */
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

    /**
     * Field order is the wire format: subscription id, nullable topic group id, one wildcard byte,
     * then the nullable topic filter.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final TopicRule topicRule) {
        WireWriters.writeString(buft, topicRule.getSubscriptionId());
        WireWriters.writeNullableString(buft, topicRule.getTopicGroupId());
        buft.writeBoolean(topicRule.isWildCard());
        WireWriters.writeNullableString(buft, topicRule.getTopicFilter());
    }

    public int sizeOf(@NotNull final TopicRule topicRule) {
        // The literal 1 is the single byte writeBoolean emits for the wildcard flag.
        return WireWriters.stringSize(topicRule.getSubscriptionId()) +
                WireWriters.nullableStringSize(topicRule.getTopicGroupId()) +
                1 +
                WireWriters.nullableStringSize(topicRule.getTopicFilter());
    }
}
