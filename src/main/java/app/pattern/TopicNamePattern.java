package app.pattern;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import hsw.pattern.PatternIdGenerator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A topic name pattern with its offset and group sizes. The builder guarantees the pattern expands
 * to topicGroupSize names.
 */
@Immutable
public class TopicNamePattern {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(TopicNamePattern.class);

    private final @NotNull String pattern;
    private final int offset;
    private final int topicGroupSize;
    private final int clientGroupSize;

    /**
     * The public constructor bypasses every check in build(), including the expansion check.
     */
    public TopicNamePattern(final @NotNull String pattern,
                            final int offset,
                            final int topicGroupSize,
                            final int clientGroupSize) {
        this.pattern = pattern;
        this.offset = offset;
        this.topicGroupSize = topicGroupSize;
        this.clientGroupSize = clientGroupSize;
    }

    public @NotNull String getPattern() {
        return pattern;
    }

    public int getOffset() {
        return offset;
    }

    public int getTopicGroupSize() { return topicGroupSize; }

    public int getClientGroupSize() {
        return clientGroupSize;
    }

    /**
     * Returns a new builder for a TopicNamePattern
     *
     * @return new builder setting defaults for all fields
     */
    public static @NotNull TopicNamePatternBuilder builder() {
        return new TopicNamePatternBuilder();
    }

    /**
     * A builder for topic name patterns
     */
    public static class TopicNamePatternBuilder {
        private @Nullable String pattern = null;
        private int offset = 0;
        /**
         * Both group-size defaults, -1 and 0, fail the assertions in build(), so callers must set
         * both sizes explicitly.
         */
        private int topicGroupSize = -1;
        private int clientGroupSize = 0;

        private TopicNamePatternBuilder() {
        }

        /**
         * @param pattern an unresolved pattern
         * @return this builder
         */
        public @NotNull TopicNamePatternBuilder setPattern(final @NotNull String pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * Sets the offset.
         * The default offset is 0.
         *
         * @param offset of topics in the topic group
         * @return this builder
         */
        public @NotNull TopicNamePatternBuilder setOffset(final int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Sets the number of topics in the topic group
         *
         * @param topicGroupSize number of topics in the topic group
         * @return this builder
         */
        public @NotNull TopicNamePatternBuilder setTopicGroupSize(final int topicGroupSize) {
            this.topicGroupSize = topicGroupSize;
            return this;
        }

        /**
         * Sets the number of clients in the client group
         *
         * @param clientGroupSize number of clients in the client group
         * @return this builder
         */
        public @NotNull TopicNamePatternBuilder setClientGroupSize(final int clientGroupSize) {
            this.clientGroupSize = clientGroupSize;
            return this;
        }

        /**
         * @return new topic name pattern from this builder
         */
        public @NotNull TopicNamePattern build() {

            // These asserts run only with -ea. Without it, the defaults and a null pattern reach
            // the checks below unchanged.
            assert pattern != null : "A pattern must be set";
            assert topicGroupSize > 0 : "The topic group size must be larger than zero";
            assert clientGroupSize > 0 : "The client group size must be larger than zero";

            // Always enforced, whether assertions are enabled or not. An offset of 0 is allowed.
            if (offset < 0) {
                throw new IllegalArgumentException("The topicNamePatternOffset (" + offset + ") must not be negative");
            }

            // Built with the same pattern, offset and group size as the result, and used only for
            // this check.
            final PatternIdGenerator idGenerator = new PatternIdGenerator(pattern, offset, topicGroupSize);
            if (!idGenerator.hasEnoughIds()) {
                // The log line names the pattern and the group size, which the exception message
                // does not.
                LOG.error("the pattern {} can not expand to {} topic names", pattern, topicGroupSize);
                // This throws IllegalStateException, unlike the IllegalArgumentException for a
                // negative offset, so callers catching one will not see the other.
                throw new IllegalStateException("pattern too small");
            }

            return new TopicNamePattern(pattern, offset, topicGroupSize, clientGroupSize);
        }
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicNamePattern that = (TopicNamePattern) o;
        return topicGroupSize == that.topicGroupSize &&
                offset == that.offset &&
                clientGroupSize == that.clientGroupSize &&
                pattern.equals(that.pattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pattern, offset, topicGroupSize, clientGroupSize);
    }
}
