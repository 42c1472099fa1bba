/*
 * A value object for one topic group as sent to agents. Equality and hash cover all four fields,
 * so two specs match only when id, pattern, offset and count all agree.
 */
package hsw.lifecycle;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A topic group as the agents get it: its id, topic name pattern, pattern offset and number of
 * topics.
 */
public class RangeSpec {

    private final @NotNull String id;
    private final @NotNull String topicNamePattern;
    private final int offset;
    private final int count;

    public RangeSpec(final @NotNull String id, final @NotNull String topicNamePattern, final int offset,
                     final int count) {
        this.id = id;
        this.topicNamePattern = topicNamePattern;
        this.offset = offset;
        this.count = count;
    }

    public @NotNull String getId() {
        return id;
    }

    public @NotNull String getTopicNamePattern() {
        return topicNamePattern;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RangeSpec)) {
            return false;
        }
        final RangeSpec other = (RangeSpec) o;
        // The int comparisons run first, so the string equals calls are skipped whenever offset or
        // count differ.
        return offset == other.offset && count == other.count && id.equals(other.id)
                && topicNamePattern.equals(other.topicNamePattern);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the equals and hashCode
        // contract.
        return Objects.hash(id, topicNamePattern, offset, count);
    }
}
