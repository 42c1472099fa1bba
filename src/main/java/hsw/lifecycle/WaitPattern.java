/*
 * Describes a wait condition by an id, an optional topic name pattern or topic filter, and a
 * message pattern. Values are collected in WaitPatternBuilder, and build() enforces the required
 * fields and the rule that at most one topic selector is set. Equality compares all four fields
 * and requires exactly the same class.
 */
package hsw.lifecycle;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes what to wait for. The constructor is private, so instances only come from the builder;
 * id and messagePattern are then never null.
 */
@Immutable
public final class WaitPattern {

    @NotNull
    private final String id;

    @Nullable
    private final String topicNamePattern;

    @Nullable
    private final String topicFilter;

    @NotNull
    private final String messagePattern;

    private WaitPattern(final @NotNull String id, final @Nullable String topicNamePattern,
                        final @Nullable String topicFilter, final @NotNull String messagePattern) {
        this.id = id;
        this.topicNamePattern = topicNamePattern;
        this.topicFilter = topicFilter;
        this.messagePattern = messagePattern;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getTopicNamePattern() {
        return topicNamePattern;
    }

    @Nullable
    public String getTopicFilter() {
        return topicFilter;
    }

    @NotNull
    public String getMessagePattern() {
        return messagePattern;
    }

    @NotNull
    public static WaitPatternBuilder newBuilder() {
        return new WaitPatternBuilder();
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so comparing classes accepts the same objects an instanceof check
        // would, and a null argument is rejected first.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WaitPattern that = (WaitPattern) o;
        return id.equals(that.id)
                && Objects.equals(topicNamePattern, that.topicNamePattern)
                && Objects.equals(topicFilter, that.topicFilter)
                && Objects.equals(messagePattern, that.messagePattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, topicNamePattern, topicFilter, messagePattern);
    }

    public static class WaitPatternBuilder {

        @Nullable
        private String id;

        @Nullable
        private String topicNamePattern;

        @Nullable
        private String topicFilter;

        /**
         * Because of the ".*" default, a builder that never calls withMessagePattern passes the
         * check in build(); only an explicit withMessagePattern(null) makes build() throw.
         */
        @Nullable
        private String messagePattern = ".*";

        /**
         * The constructor is private, so newBuilder is the only way to get a builder.
         */
        private WaitPatternBuilder() {
        }

        @NotNull
        public WaitPatternBuilder withId(final @NotNull String id) {
            this.id = id;
            return this;
        }

        @NotNull
        public WaitPatternBuilder withTopicNamePattern(final @Nullable String topicNamePattern) {
            this.topicNamePattern = topicNamePattern;
            return this;
        }

        /**
         * The two topic selectors exclude each other only when build() runs. Setting both and then
         * resetting one to null before build() is accepted.
         */
        @NotNull
        public WaitPatternBuilder withTopicFilter(final @Nullable String topicFilter) {
            this.topicFilter = topicFilter;
            return this;
        }

        @NotNull
        public WaitPatternBuilder withMessagePattern(final @Nullable String messagePattern) {
            this.messagePattern = messagePattern;
            return this;
        }

        /**
         * id and messagePattern are both required. topicNamePattern and topicFilter are
         * optional, but setting both throws. Setting neither is allowed.
         */
        @NotNull
        public WaitPattern build() {
            // The id is checked first, so when both the id and the message pattern are null, the
            // exception names the missing id.
            if (id == null) {
                throw new IllegalArgumentException("A waitPattern must be set");
            }
            if (messagePattern == null) {
                throw new IllegalArgumentException("A messagePattern must be set");
            }
            // Example: calling withTopicNamePattern("x") and withTopicFilter("y") makes build()
            // throw; setting only one of them builds normally.
            if (topicNamePattern != null && topicFilter != null) {
                throw new IllegalArgumentException("Only one of topicNamePattern or topicFilter may be set");
            }
            return new WaitPattern(id, topicNamePattern, topicFilter, messagePattern);
        }
    }
}
