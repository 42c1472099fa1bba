/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.datatypes;

import org.jetbrains.annotations.NotNull;

public final class MqttUtf8String {

    private final @NotNull String string;

    private MqttUtf8String(final @NotNull String string) {
        this.string = string;
    }

    public static @NotNull MqttUtf8String of(final @NotNull String string) {
        return new MqttUtf8String(string);
    }

    @Override
    public @NotNull String toString() {
        return string;
    }
}
