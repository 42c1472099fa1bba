/*
 * Holds a publish step: topic pattern, payload generator, rate, qos, count, ack-wait and retain
 * flags, message expiry, attributes and user properties, all fixed at construction. fromTemplate
 * converts a WillMessage into a single publish by reading the will's values and supplying fixed
 * rate, count and ack settings. equals and hashCode cover the same ten fields.
 */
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
 * All values are stored as passed in, with no range checks on the rate, count or message expiry.
 */
@Immutable
public class PublishAction extends Action implements ActionWithFollowUps {
    private final @NotNull TopicNamePattern topic;
    private final long rate;
    private final @NotNull MqttQos qos;
    private final long count;
    private final boolean waitForAck;
    private final boolean retain;
    /**
     * fromTemplate fills this from the will's getDelay value, because the will template is read
     * through that method.
     */
    private final long messageExpiry;
    private final @NotNull PayloadGenerator payload;
    private final @NotNull ImmutableMap<String, String> attributes;


    private final @NotNull ImmutableList<UserProperty> userProperties;

    /**
     * payload is the second parameter, right after topic, although its field is declared after
     * messageExpiry; positional callers such as fromTemplate must follow this signature.
     */
    public PublishAction(@NotNull TopicNamePattern topic,
                         @NotNull PayloadGenerator payload,
                         long rate,
                         @NotNull MqttQos qos,
                         long count,
                         boolean waitForAck,
                         boolean retain,
                         long messageExpiry,
                         @NotNull ImmutableMap<String, String> attributes,
                         @NotNull ImmutableList<UserProperty> userProperties) {
        this.topic = topic;
        this.payload = payload;
        this.rate = rate;
        this.qos = qos;
        this.count = count;
        this.waitForAck = waitForAck;
        this.retain = retain;
        this.messageExpiry = messageExpiry;
        this.attributes = attributes;
        this.userProperties = userProperties;
    }

    /**
     * Builds a publish from a will template. rate and count are fixed at 1 and waitForAck is false
     * instead of being read from the template. Topic, payload, qos, retain, message expiry,
     * attributes and user properties are taken from the template directly.
     */
    public static @NotNull PublishAction fromTemplate(@NotNull WillMessage template) {
        // Worked case: a will with qos AT_LEAST_ONCE and retain true becomes a publish with rate
        // 1, count 1, waitForAck false, qos AT_LEAST_ONCE, retain true, and messageExpiry equal to
        // the will's getDelay value.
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

    public boolean isWaitForAck() {
        return waitForAck;
    }

    public long getRate() {
        return rate;
    }

    public long getCount() {
        return count;
    }

    public boolean isRetain() {
        return retain;
    }

    public long getMessageExpiry() {
        return messageExpiry;
    }

    public @NotNull ImmutableMap<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.PUBLISH;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The binding instanceof also rejects null, so null returns false without reaching the
        // field comparisons.
        if (!(o instanceof PublishAction that)) return false;
        // attributes compares as a map, so entry order is ignored. userProperties must match
        // in order.
        return rate == that.rate && count == that.count && waitForAck == that.waitForAck && retain == that.retain && messageExpiry == that.messageExpiry && topic.equals(that.topic) && qos == that.qos && payload.equals(that.payload) && Objects.equals(attributes, that.attributes) && Objects.equals(userProperties, that.userProperties);
    }

    @Override
    public int hashCode() {
        // Hashes all ten fields in declaration order; the order changes only the hash value, not
        // which actions count as equal.
        return Objects.hash(topic, rate, qos, count, waitForAck, retain, messageExpiry, payload, attributes, userProperties);
    }
}
