/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.datatypes;

import org.jetbrains.annotations.NotNull;

public final class MqttClientIdentifier {

    private final @NotNull String identifier;

    private MqttClientIdentifier(final @NotNull String identifier) {
        this.identifier = identifier;
    }

    public static @NotNull MqttClientIdentifier of(final @NotNull String identifier) {
        return new MqttClientIdentifier(identifier);
    }

    @Override
    public @NotNull String toString() {
        return identifier;
    }
}
