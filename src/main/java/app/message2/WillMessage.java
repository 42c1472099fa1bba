/*
 * Carries the settings of a will message for a connect: payload generator, QoS, topic name
 * pattern, retain flag, delay, an attribute map and user properties. LifecycleConverter builds one
 * from a will sub-command and hands it to a ConnectAction. All fields are final and set once in
 * the constructor, and equality compares every field by value.
 */
package app.message2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import app.pattern.PayloadGenerator;
import app.pattern.TopicNamePattern;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WillMessage {

    private final @NotNull PayloadGenerator payload;
    private final @NotNull MqttQos qos;
    private final @NotNull TopicNamePattern topic;
    private final boolean retain;
    /**
     * LifecycleConverter fills this from the will's message expiry value.
     */
    private final long delay;
    /**
     * LifecycleConverter passes the will entity's attributes map in here.
     */
    private final @NotNull ImmutableMap<String, String> properties;
    protected final @NotNull ImmutableList<UserProperty> userProperties;

    public WillMessage(@NotNull final PayloadGenerator payload,
                       @NotNull final MqttQos qos,
                       @NotNull final TopicNamePattern topic,
                       final boolean retain,
                       final long delay,
                       @NotNull final ImmutableMap<String, String> properties,
                       @NotNull final ImmutableList<UserProperty> userProperties) {
        this.payload = payload;
        this.qos = qos;
        this.topic = topic;
        this.retain = retain;
        this.delay = delay;
        this.properties = properties;
        this.userProperties = userProperties;
    }

    public @NotNull PayloadGenerator getPayload() {
        return payload;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public @NotNull TopicNamePattern getTopic() {
        return topic;
    }

    public boolean isRetain() {
        return retain;
    }

    public long getDelay() {
        return delay;
    }

    public @NotNull ImmutableMap<String,String> getProperties() {
        return properties;
    }

    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) return true;
        // The instanceof test, unlike the getClass test in UserProperty, lets a subclass instance
        // equal a WillMessage when all fields match.
        if (!(o instanceof WillMessage)) return false;
        WillMessage that = (WillMessage) o;
        return retain == that.retain &&
                delay == that.delay &&
                payload.equals(that.payload) &&
                qos == that.qos &&
                topic.equals(that.topic) &&
                properties.equals(that.properties) &&
                userProperties.equals(that.userProperties);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares; the different order changes only the
        // hash value, not its agreement with equals.
        return Objects.hash(payload, qos, topic, retain, properties, delay, userProperties);
    }
}
