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
 * Carries the subscriptions both as ids and as TopicFilter objects. The two lists are stored
 * independently, and nothing here checks that they agree in length or content.
 */
@Immutable
public class SubscribeAction extends Action implements ActionWithFollowUps {
    private final @NotNull ImmutableList<String> subscriptionIds;
    private final @NotNull ImmutableList<TopicFilter> topicFilters;

    private final @NotNull MqttQos qos;
    private final long ackDelay;
    private final @NotNull ImmutableList<UserProperty> userProperties;

    /**
     * Every argument is stored as given. ackDelay is not checked for range.
     */
    public SubscribeAction(@NotNull ImmutableList<String> subscriptionIds, @NotNull ImmutableList<TopicFilter> topicFilters, @NotNull MqttQos qos, long ackDelay, @NotNull ImmutableList<UserProperty> userProperties) {
        this.subscriptionIds = subscriptionIds;
        this.topicFilters = topicFilters;
        this.qos = qos;
        this.ackDelay = ackDelay;
        this.userProperties = userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.SUBSCRIBE;
    }

    public @NotNull ImmutableList<String> getSubscriptionIds() {
        return this.subscriptionIds;
    }

    public @NotNull ImmutableList<TopicFilter> getTopicFilters() {
        return topicFilters;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public long getAckDelay() {
        return ackDelay;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof SubscribeAction that)) return false;
        // Both lists compare in order, so the same subscriptions in another order make a
        // different action. qos compares by identity, as an MqttQos enum constant.
        return subscriptionIds.equals(that.subscriptionIds) && topicFilters.equals(that.topicFilters) && qos == that.qos && ackDelay == that.ackDelay && Objects.equals(userProperties, that.userProperties);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares. Keep the two methods in step when adding
        // a field.
        return Objects.hash(subscriptionIds, topicFilters, qos, ackDelay, userProperties);
    }
}
