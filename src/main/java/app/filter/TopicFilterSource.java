package app.filter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Topic filters for one test group, picked by its index among testGroupSize groups.
 */
public interface TopicFilterSource {
    @NotNull List<String> getTopicFilters(int testGroupIndex, int testGroupSize);
}
