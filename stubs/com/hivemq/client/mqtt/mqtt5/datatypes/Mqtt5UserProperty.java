/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.datatypes;

import com.hivemq.client.mqtt.datatypes.MqttUtf8String;
import org.jetbrains.annotations.NotNull;

public class Mqtt5UserProperty {

    private final @NotNull MqttUtf8String name;
    private final @NotNull MqttUtf8String value;

    Mqtt5UserProperty(final @NotNull String name, final @NotNull String value) {
        this.name = MqttUtf8String.of(name);
        this.value = MqttUtf8String.of(value);
    }

    public @NotNull MqttUtf8String getName() {
        return name;
    }

    public @NotNull MqttUtf8String getValue() {
        return value;
    }
}
