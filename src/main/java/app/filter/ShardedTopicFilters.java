package app.filter;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.Immutable;

import hsw.pattern.PatternIdGenerator;

import org.jetbrains.annotations.NotNull;

@Immutable
public class ShardedTopicFilters implements TopicFilterSource {

    private final @NotNull ImmutableList<String> topicFilters;
    private final int size;

    ShardedTopicFilters(@NotNull String pattern, int offset, int size) {
        this.size = size;
        this.topicFilters = new PatternIdGenerator(pattern, offset, size).generateIds(size, 0);
    }

    @Override
    public @NotNull List<String> getTopicFilters(int clientIndex, int clientCount) {
        // Each client gets ceil(size / clientCount) topic filters. With size 10 and 4 clients that
        // is 3, so client 3 asks for indices 9 to 11.
        final int filtersPerClient = (int) Math.ceil((double) size / clientCount);

        final int shardStartIdx = clientIndex * filtersPerClient;
        final int shardEndIdx = (shardStartIdx + filtersPerClient);

        final ImmutableList.Builder<String> builder = ImmutableList.builder();

        for (int i = shardStartIdx; i < shardEndIdx; i++) {
            // Indices past the end wrap around, so that client gets topic filters 9, 0 and 1. When
            // size is 0 the loop never runs.
            builder.add(topicFilters.get(i % size));
        }

        return builder.build();
    }
}
