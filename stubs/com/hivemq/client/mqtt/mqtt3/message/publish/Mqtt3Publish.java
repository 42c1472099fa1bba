/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.publish;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopic;
import org.jetbrains.annotations.NotNull;

/**
 * An MQTT 3 PUBLISH. Incoming publishes of a manual-ack subscription are acknowledged by
 * acknowledge(); for all others it does nothing.
 */
public class Mqtt3Publish {

    private final @NotNull MqttTopic topic;
    private final byte @NotNull [] payload;
    private final @NotNull MqttQos qos;
    private final boolean retain;

    protected Mqtt3Publish(final @NotNull String topic, final byte @NotNull [] payload, final @NotNull MqttQos qos, final boolean retain) {
        this.topic = MqttTopic.of(topic);
        this.payload = payload;
        this.qos = qos;
        this.retain = retain;
    }

    public static @NotNull Mqtt3PublishBuilder builder() {
        return new Mqtt3PublishBuilder();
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

    public void acknowledge() {
    }
}
