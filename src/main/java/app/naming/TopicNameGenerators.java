/*
 * Gives each client a stream of topic names from a TopicNamePattern so that clients cycle through
 * separate slices of the pattern's names. A Sequence per pattern and client index yields
 * successive positions, and a cached TopicNameGenerator, shared by callers with the same pattern,
 * size and offset, turns a position into a name. Sequences live in a concurrent map with no
 * eviction, while generators sit in a bounded cache and are rebuilt on demand.
 */
package app.naming;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.Immutable;
import javax.inject.Inject;

import app.pattern.TopicNamePattern;
import app.qualifier.SwarmInstanceScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SwarmInstanceScope
public class TopicNameGenerators {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(TopicNameGenerators.class);

    private final @NotNull Cache<String, TopicNameGenerator> cache = CacheBuilder
            .newBuilder()
            .maximumSize(100)
            .expireAfterAccess(10, TimeUnit.MINUTES)
            .build();

    private final @NotNull ConcurrentHashMap<CacheKey, Sequence> sequences = new ConcurrentHashMap<>();

    @Inject
    public TopicNameGenerators() {
    }

    public @NotNull String getName(@NotNull TopicNamePattern topicNamePattern, int clientIndex) {
        // The sequence is created on the first call for this pattern and index, then advances by
        // one per call.
        final var sequence = sequences.computeIfAbsent(new CacheKey(topicNamePattern, clientIndex), Sequence::new);

        // The position can pass the name count; nameAt wraps it. With topic group size 10 and
        // client group size 4, client 3 gets positions 9, 10, 11, which become names 9, 0, 1.
        return getNameGenerator(
                topicNamePattern.getPattern(),
                topicNamePattern.getTopicGroupSize(),
                topicNamePattern.getOffset()
        ).nameAt(sequence.next());
    }

    private @NotNull TopicNameGenerator getNameGenerator(
            @NotNull String pattern,
            int topicGroupSize,
            int offset
    ) {
        try {
            // numbers first and separated, so different size/offset pairs never share a key
            return cache.get(
                    topicGroupSize + ":" + offset + ":" + pattern,
                    () -> new TopicNameGenerator(pattern, offset, topicGroupSize));
        } catch (ExecutionException e) {
            LOG.error("could not initialize TopicNameGenerator for pattern {}", pattern);
            throw new RuntimeException(e);
        }
    }

    /**
     * Equality uses the index and the spec's equals, so two equal pattern objects share one
     * sequence for the same client.
     */
    @Immutable
    final static class CacheKey {
        private final int index;
        private final @NotNull TopicNamePattern spec;

        private CacheKey(@NotNull TopicNamePattern spec, int index) {
            this.spec = spec;
            this.index = index;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }
            final CacheKey other = (CacheKey) o;
            return this.index == other.index
                    && this.spec.equals(other.spec);
        }

        @Override
        public int hashCode() {
            return Objects.hash(index, spec);
        }
    }

    /**
     * A client cycles through cycleLength consecutive positions starting at cycleLength times its
     * index.
     */
    final static class Sequence {
        private int counter = 0;
        private final int cycleLength;
        private final int offset;

        public Sequence(@NotNull TopicNameGenerators.CacheKey cacheKey) {
            final int clientGroupSize = cacheKey.spec.getClientGroupSize();
            final int topicGroupSize = cacheKey.spec.getTopicGroupSize();

            // Rounds up so every name falls into some client's window: ten names over four clients
            // gives windows of 3.
            this.cycleLength = (int) Math.ceil(((double) topicGroupSize) / clientGroupSize);
            this.offset = cycleLength * cacheKey.index;

        }

        /**
         * Synchronized so concurrent calls for one client each get a distinct step of the counter.
         */
        private synchronized int next() {
            return offset + (counter++ % cycleLength);
        }
    }
}
