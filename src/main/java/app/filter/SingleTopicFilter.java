package app.filter;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;

@Immutable
public class SingleTopicFilter implements TopicFilterSource {

    private final @NotNull ImmutableList<@NotNull String> filters;

    SingleTopicFilter(@NotNull String filter) {
        this.filters = ImmutableList.of(filter);
    }

    /**
     * Every client gets the same one-element list, whatever index or client count is passed.
     */
    @Override
    public @NotNull List<String> getTopicFilters(int clientIndex, int clientCount) {
        return filters;
    }
}
