/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.subscribe;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import org.jetbrains.annotations.NotNull;

public class Mqtt5Subscription {

    private final @NotNull String topicFilter;
    private final @NotNull MqttQos qos;

    Mqtt5Subscription(final @NotNull String topicFilter, final @NotNull MqttQos qos) {
        this.topicFilter = topicFilter;
        this.qos = qos;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public @NotNull String getTopicFilter() {
        return topicFilter;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    /**
     * Default QoS: 2.
     */
    public static class Builder {
        private String topicFilter;
        private @NotNull MqttQos qos = MqttQos.EXACTLY_ONCE;

        Builder() {
        }

        public @NotNull Builder topicFilter(final @NotNull String topicFilter) {
            this.topicFilter = topicFilter;
            return this;
        }

        public @NotNull Builder qos(final @NotNull MqttQos qos) {
            this.qos = qos;
            return this;
        }

        public @NotNull Mqtt5Subscription build() {
            return new Mqtt5Subscription(topicFilter, qos);
        }
    }
}
