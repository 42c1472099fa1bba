/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.datatypes;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class Mqtt5UserPropertiesBuilder {

    private final @NotNull List<Mqtt5UserProperty> properties = new ArrayList<>();

    Mqtt5UserPropertiesBuilder() {
    }

    public @NotNull Mqtt5UserPropertiesBuilder add(final @NotNull String name, final @NotNull String value) {
        properties.add(new Mqtt5UserProperty(name, value));
        return this;
    }

    public @NotNull Mqtt5UserProperties build() {
        return new Mqtt5UserProperties(List.copyOf(properties));
    }
}
