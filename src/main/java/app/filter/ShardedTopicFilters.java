package app.filter;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.Immutable;

import hsw.pattern.PatternIdGenerator;

import org.jetbrains.annotations.NotNull;

@Immutable
public class ShardedTopicFilters implements TopicFilterSource {

    private final @NotNull ImmutableList<String> patterns;
    private final int size;

    ShardedTopicFilters(@NotNull String pattern, int offset, int size) {
        this.size = size;
        this.patterns = new PatternIdGenerator(pattern, offset, size).generateIds(size, 0);
    }

    @Override
    public @NotNull List<String> getTopicFilters(int testGroupIndex, int testGroupSize) {
        // Each test group gets ceil(size / testGroupSize) patterns. With size 10 and 4 groups that
        // is 3, so group 3 asks for indices 9 to 11.
        final int clientGroupSize = (int) Math.ceil((double) size / testGroupSize);

        final int shardStartIdx = testGroupIndex * clientGroupSize;
        final int shardEndIdx = (shardStartIdx + clientGroupSize);

        final ImmutableList.Builder<String> builder = ImmutableList.builder();

        for (int i = shardStartIdx; i < shardEndIdx; i++) {
            // Indices past the end wrap around, so that group gets patterns 9, 0 and 1. When size
            // is 0 the loop never runs.
            builder.add(patterns.get(i % size));
        }

        return builder.build();
    }
}
