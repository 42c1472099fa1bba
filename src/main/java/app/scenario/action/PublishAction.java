package app.scenario.action;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;
import app.message2.WillMessage;
import app.pattern.PayloadGenerator;
import app.pattern.TopicNamePattern;

/**
 * All values are stored as passed in, with no range checks on the expiry interval, topic alias or
 * delay.
 */
@Immutable
public class PublishAction extends Action implements ActionWithFollowUps {
    private final @NotNull TopicNamePattern topic;
    private final long messageExpiryInterval;
    private final @NotNull MqttQos qos;
    private final long topicAlias;
    private final boolean retain;
    private final boolean duplicate;
    private final long delay;
    private final @NotNull PayloadGenerator payload;
    private final @NotNull ImmutableMap<String, String> userProperties;


    private final @NotNull ImmutableList<UserProperty> followUpActions;

    /**
     * The parameter order differs from the field order: payload comes second, directly after
     * topic.
     */
    public PublishAction(@NotNull TopicNamePattern topic,
                         @NotNull PayloadGenerator payload,
                         long messageExpiryInterval,
                         @NotNull MqttQos qos,
                         long topicAlias,
                         boolean retain,
                         boolean duplicate,
                         long delay,
                         @NotNull ImmutableMap<String, String> userProperties,
                         @NotNull ImmutableList<UserProperty> followUpActions) {
        this.topic = topic;
        this.payload = payload;
        this.messageExpiryInterval = messageExpiryInterval;
        this.qos = qos;
        this.topicAlias = topicAlias;
        this.retain = retain;
        this.duplicate = duplicate;
        this.delay = delay;
        this.userProperties = userProperties;
        this.followUpActions = followUpActions;
    }

    /**
     * Builds a publish from a will template. messageExpiryInterval and topicAlias are fixed at 1
     * instead of being read from the template. Topic, payload, qos, delay and both property
     * collections are taken from the template directly. The will's retain flag goes to duplicate,
     * which holds a publish's retain flag.
     */
    public static @NotNull PublishAction fromTemplate(@NotNull WillMessage template) {
        return new PublishAction(template.getTopic(), template.getPayload(), 1L, template.getQos(), 1L, false, template.isRetain(), template.getDelay(), template.getProperties(), template.getUserProperties());
    }

    public @NotNull TopicNamePattern getTopic() {
        return topic;
    }

    public @NotNull PayloadGenerator getPayload() {
        return payload;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public boolean isRetain() {
        return retain;
    }

    public long getMessageExpiryInterval() {
        return messageExpiryInterval;
    }

    public long getTopicAlias() {
        return topicAlias;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public long getDelay() {
        return delay;
    }

    public @NotNull ImmutableMap<String, String> getUserProperties() {
        return userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.PUBLISH;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getFollowUps() {
        return followUpActions;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can compare equal to a PublishAction.
        if (!(o instanceof PublishAction that)) return false;
        // userProperties compares as a map, so entry order is ignored. followUpActions must match
        // in order.
        return messageExpiryInterval == that.messageExpiryInterval && topicAlias == that.topicAlias && retain == that.retain && duplicate == that.duplicate && delay == that.delay && topic.equals(that.topic) && qos == that.qos && payload.equals(that.payload) && Objects.equals(userProperties, that.userProperties) && Objects.equals(followUpActions, that.followUpActions);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. Keep the two methods in step when adding a
        // field.
        return Objects.hash(topic, messageExpiryInterval, qos, topicAlias, retain, duplicate, delay, payload, userProperties, followUpActions);
    }
}
