/*
 * Hands out one TopicFilterSource per subscription id, building it from a TopicFilter spec and
 * keeping it in a bounded, time-limited cache. A spec with a plain filter gives every client that
 * same single filter; otherwise the spec's pattern, offset and topic group size are expanded into
 * a list that is sharded across clients. A lookup first tries getIfPresent and only on a miss
 * calls cache.get with a loader, so the spec is only read when nothing is cached for that id.
 */
package app.filter;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.pattern.TopicFilter;
import app.qualifier.SwarmInstanceScope;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SwarmInstanceScope
public class TopicFilterGenerators {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(TopicFilterGenerators.class);

    /**
     * Holds at most 100 sources and drops any not read for ten minutes; an evicted id is rebuilt
     * from whatever spec the next call passes.
     */
    private final @NotNull Cache<String, TopicFilterSource> cache = CacheBuilder
            .newBuilder()
            .maximumSize(100)
            .expireAfterAccess(10, TimeUnit.MINUTES)
            .build();

    @Inject
    public TopicFilterGenerators() {
    }

    public @NotNull TopicFilterSource getFilterGenerator(
            @NotNull String subscriptionId,
            @NotNull TopicFilter topicFilter
    ) {
        // The key is the subscription id alone, so a different TopicFilter passed with an id
        // already cached is ignored and the cached source is returned.
        TopicFilterSource cached = cache.getIfPresent(subscriptionId);

        if (cached != null) {
            return cached;
        }

        try {
            // The loader runs only for a missing id; ExecutionException from the cache is logged
            // with that id and rethrown unchecked.
            return cache.get(subscriptionId, new FilterGeneratorLoader(topicFilter));
        } catch (ExecutionException e) {
            LOG.error("could not initialize TopicFilterGenerator for subscription {}", subscriptionId);
            throw new RuntimeException(e);
        }
    }

    private static class FilterGeneratorLoader implements Callable<TopicFilterSource> {
        private final @NotNull TopicFilter spec;

        private FilterGeneratorLoader(@NotNull TopicFilter spec) {
            this.spec = spec;
        }

        public @NotNull TopicFilterSource load() {
            // A non-null plain filter wins, and the pattern, offset and group size are then not
            // read.
            if (spec.getFilter() != null) {
                return new SingleTopicFilter(spec.getFilter());
            }

            assert spec.getPattern() != null;
            // Each client later receives its shard of the topicGroupSize names generated from the
            // pattern, starting at offset.
            return new ShardedTopicFilters(spec.getPattern(), spec.getOffset(), spec.getTopicGroupSize());
        }

        @NotNull
        @Override
        public TopicFilterSource call() {
            return load();
        }
    }
}
