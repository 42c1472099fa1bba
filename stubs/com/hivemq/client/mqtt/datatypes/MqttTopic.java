/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.datatypes;

import org.jetbrains.annotations.NotNull;

/**
 * A topic name. toString gives the name.
 */
public final class MqttTopic {

    private final @NotNull String name;

    private MqttTopic(final @NotNull String name) {
        this.name = name;
    }

    public static @NotNull MqttTopic of(final @NotNull String name) {
        return new MqttTopic(name);
    }

    @Override
    public @NotNull String toString() {
        return name;
    }
}
