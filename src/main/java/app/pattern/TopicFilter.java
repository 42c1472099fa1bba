package app.pattern;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a pattern, a filter, or both, together with an offset and the size of the topic group.
 * Both text fields may be null.
 */
@Immutable
public class TopicFilter {

    private final @Nullable String pattern;
    private final int offset;
    private final @Nullable String filter;
    private final int topicGroupSize;

    /**
     * The constructor is private, so build() is the only way to create an instance.
     */
    private TopicFilter(final @Nullable String pattern,
                        final int offset,
                        final @Nullable String filter,
                        final int topicGroupSize) {
        this.pattern = pattern;
        this.offset = offset;
        this.topicGroupSize = topicGroupSize;
        this.filter = filter;
    }

    public @Nullable String getPattern() {
        return pattern;
    }

    public int getOffset() {
        return offset;
    }

    public @Nullable String getFilter() {
        return filter;
    }

    public int getTopicGroupSize() {
        return topicGroupSize;
    }

    /**
     * Returns a new builder for a TopicFilter
     *
     * @return new builder setting defaults for all fields
     */
    public static @NotNull TopicFilterBuilder builder() {
        return new TopicFilterBuilder();
    }

    /**
     * A builder for Topic Filters
     */
    public static class TopicFilterBuilder {
        /**
         * The offset defaults to 0.
         */
        private int offset;
        private @Nullable String pattern;
        private @Nullable String filter;
        private int topicGroupSize = -1;

        private TopicFilterBuilder() {
        }

        /**
         * @param pattern an unresolved pattern
         * @return this builder
         */
        public @NotNull TopicFilterBuilder setPattern(final @Nullable String pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * @param offset of topics in the topic group
         * @return this builder
         */
        public @NotNull TopicFilterBuilder setOffset(final int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * @param filter a topic filter name
         * @return this builder
         */
        public @NotNull TopicFilterBuilder setFilter(final @Nullable String filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Sets the number of topics in the topic group; the default is -1.
         *
         * @param topicGroupSize number of topics in the topic group
         * @return this builder
         */
        public @NotNull TopicFilterBuilder setTopicGroupSize(final int topicGroupSize) {
            this.topicGroupSize = topicGroupSize;
            return this;
        }

        /**
         * @return new topic filter from this builder
         */
        public @NotNull TopicFilter build() {

            // Only evaluated when assertions are enabled with -ea. Without them, a filter with
            // neither pattern nor filter is built without error.
            assert pattern != null || filter != null : "Either a pattern or a filter must be set";

            // The offset is checked only when no filter is set. With a filter, a negative offset
            // is stored unchanged.
            if (filter == null) {
                // Zero is accepted. Only values below zero are rejected.
                if (offset < 0) {
                    throw new IllegalArgumentException("The topicNamePatternOffset (" + offset + ") must not be negative");
                }
            }

            return new TopicFilter(pattern, offset, filter, topicGroupSize);
        }
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicFilter that = (TopicFilter) o;
        // Objects.equals handles the nullable pattern and filter. Two filters that both lack a
        // pattern are equal when the other fields match.
        return topicGroupSize == that.topicGroupSize &&
                Objects.equals(pattern, that.pattern) &&
                offset == that.offset &&
                Objects.equals(filter, that.filter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pattern, offset, filter, topicGroupSize);
    }
}
