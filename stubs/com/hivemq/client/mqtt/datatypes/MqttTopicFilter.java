/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.datatypes;

import org.eclipse.paho.mqttv5.common.util.MqttTopicValidator;
import org.jetbrains.annotations.NotNull;

/**
 * A topic filter, validated on creation; matching with the + and # wildcards (Paho's matcher).
 */
public final class MqttTopicFilter {

    private final @NotNull String filter;

    private MqttTopicFilter(final @NotNull String filter) {
        this.filter = filter;
    }

    /**
     * @throws IllegalArgumentException if the string is no valid topic filter
     */
    public static @NotNull MqttTopicFilter of(final @NotNull String filter) {
        MqttTopicValidator.validate(filter, true, true);
        return new MqttTopicFilter(filter);
    }

    public boolean matches(final @NotNull MqttTopic topic) {
        return MqttTopicValidator.isMatched(filter, topic.toString());
    }

    @Override
    public @NotNull String toString() {
        return filter;
    }
}
