/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.publish;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopic;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import org.jetbrains.annotations.NotNull;

/**
 * An MQTT 5 PUBLISH. Incoming publishes of a manual-ack subscription are acknowledged by
 * acknowledge(); for all others it does nothing.
 */
public class Mqtt5Publish {

    /** getMessageExpiryInterval() value of a publish without expiry. */
    public static final long NO_MESSAGE_EXPIRY = -1;

    private final @NotNull MqttTopic topic;
    private final byte @NotNull [] payload;
    private final @NotNull MqttQos qos;
    private final boolean retain;
    private final long messageExpiryInterval;
    private final @NotNull Mqtt5UserProperties userProperties;

    protected Mqtt5Publish(final @NotNull String topic,
                           final byte @NotNull [] payload,
                           final @NotNull MqttQos qos,
                           final boolean retain,
                           final long messageExpiryInterval,
                           final @NotNull Mqtt5UserProperties userProperties) {
        this.topic = MqttTopic.of(topic);
        this.payload = payload;
        this.qos = qos;
        this.retain = retain;
        this.messageExpiryInterval = messageExpiryInterval;
        this.userProperties = userProperties;
    }

    public static @NotNull Mqtt5PublishBuilder builder() {
        return new Mqtt5PublishBuilder();
    }

    public @NotNull MqttTopic getTopic() {
        return topic;
    }

    public byte @NotNull [] getPayloadAsBytes() {
        return payload;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public boolean isRetain() {
        return retain;
    }

    /** In seconds, or NO_MESSAGE_EXPIRY. */
    public long getMessageExpiryInterval() {
        return messageExpiryInterval;
    }

    public @NotNull Mqtt5UserProperties getUserProperties() {
        return userProperties;
    }

    /**
     * A builder that starts with all values of this publish.
     */
    public @NotNull Mqtt5PublishBuilder.Complete extend() {
        return new Mqtt5PublishBuilder.Complete(topic.toString(), payload, qos, retain, messageExpiryInterval, userProperties);
    }

    public void acknowledge() {
    }
}
