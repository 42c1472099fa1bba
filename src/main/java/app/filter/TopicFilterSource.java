package app.filter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Topic filters for one client, picked by its index among clientCount clients.
 */
public interface TopicFilterSource {
    @NotNull List<String> getTopicFilters(int clientIndex, int clientCount);
}
