package app.scenario.action;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;
import app.pattern.TopicFilter;

/**
 * Carries the subscriptions both as ids and as TopicFilter objects. The two lists are stored
 * independently, with no check that they agree.
 */
@Immutable
public class UnsubscribeAction extends Action implements ActionWithFollowUps {
    private final @NotNull ImmutableList<String> subscriptionIds;
    private final @NotNull ImmutableList<TopicFilter> topicFilters;
    private final @NotNull ImmutableList<UserProperty> userProperties;

    public UnsubscribeAction(@NotNull ImmutableList<String> subscriptionIds, @NotNull ImmutableList<TopicFilter> topicFilters, @NotNull ImmutableList<UserProperty> userProperties) {
        this.subscriptionIds = subscriptionIds;
        this.topicFilters = topicFilters;
        this.userProperties = userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.UNSUBSCRIBE;
    }

    public @NotNull ImmutableList<String> getSubscriptionIds() {
        return subscriptionIds;

    }

    public @NotNull ImmutableList<TopicFilter> getTopicFilters() {
        return topicFilters;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof UnsubscribeAction that)) return false;
        // Both lists compare in order, so reordering the subscriptions yields an unequal action.
        // An empty list equals only another empty list.
        return subscriptionIds.equals(that.subscriptionIds) && topicFilters.equals(that.topicFilters) && Objects.equals(userProperties, that.userProperties);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(subscriptionIds, topicFilters, userProperties);
    }
}
