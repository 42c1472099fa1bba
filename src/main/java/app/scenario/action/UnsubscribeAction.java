package app.scenario.action;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;
import app.pattern.TopicFilter;

/**
 * Carries the filters both as raw strings and as TopicFilter objects. The two lists are stored
 * independently, with no check that they agree.
 */
@Immutable
public class UnsubscribeAction extends Action implements ActionWithFollowUps {
    private final @NotNull ImmutableList<String> topicFilters;
    private final @NotNull ImmutableList<TopicFilter> subscriptions;
    private final @NotNull ImmutableList<UserProperty> followUpActions;

    public UnsubscribeAction(@NotNull ImmutableList<String> topicFilters, @NotNull ImmutableList<TopicFilter> subscriptions, @NotNull ImmutableList<UserProperty> followUpActions) {
        this.topicFilters = topicFilters;
        this.subscriptions = subscriptions;
        this.followUpActions = followUpActions;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.UNSUBSCRIBE;
    }

    public @NotNull ImmutableList<String> getTopicFilters() {
        return topicFilters;

    }

    public @NotNull ImmutableList<TopicFilter> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getFollowUps() {
        return followUpActions;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof UnsubscribeAction that)) return false;
        // Both filter lists compare in order, so reordering the filters yields an unequal action.
        // An empty list equals only another empty list.
        return topicFilters.equals(that.topicFilters) && subscriptions.equals(that.subscriptions) && Objects.equals(followUpActions, that.followUpActions);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(topicFilters, subscriptions, followUpActions);
    }
}
