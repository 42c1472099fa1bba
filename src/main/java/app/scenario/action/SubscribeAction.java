package app.scenario.action;

import com.google.common.collect.ImmutableList;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;
import app.pattern.TopicFilter;

/**
 * Carries the filters both as raw strings and as TopicFilter objects. The two lists are stored
 * independently, and nothing here checks that they agree in length or content.
 */
@Immutable
public class SubscribeAction extends Action implements ActionWithFollowUps {
    private final @NotNull ImmutableList<String> topicFilters;
    private final @NotNull ImmutableList<TopicFilter> subscriptions;

    private final @NotNull MqttQos qos;
    private final long subscriptionId;
    private final @NotNull ImmutableList<UserProperty> followUpActions;

    /**
     * Every argument is stored as given. subscriptionId is not checked for range.
     */
    public SubscribeAction(@NotNull ImmutableList<String> topicFilters, @NotNull ImmutableList<TopicFilter> subscriptions, @NotNull MqttQos qos, long subscriptionId, @NotNull ImmutableList<UserProperty> followUpActions) {
        this.topicFilters = topicFilters;
        this.subscriptions = subscriptions;
        this.qos = qos;
        this.subscriptionId = subscriptionId;
        this.followUpActions = followUpActions;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.SUBSCRIBE;
    }

    public @NotNull ImmutableList<String> getTopicFilters() {
        return this.topicFilters;
    }

    public @NotNull ImmutableList<TopicFilter> getSubscriptions() {
        return subscriptions;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getFollowUps() {
        return followUpActions;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof SubscribeAction that)) return false;
        // Both filter lists compare in order, so the same filters in another order make a
        // different action. qos compares by identity, as an MqttQos enum constant.
        return topicFilters.equals(that.topicFilters) && subscriptions.equals(that.subscriptions) && qos == that.qos && subscriptionId == that.subscriptionId && Objects.equals(followUpActions, that.followUpActions);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares. Keep the two methods in step when adding
        // a field.
        return Objects.hash(topicFilters, subscriptions, qos, subscriptionId, followUpActions);
    }
}
