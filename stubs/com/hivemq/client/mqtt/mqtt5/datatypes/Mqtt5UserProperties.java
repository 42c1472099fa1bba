/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.datatypes;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Name/value pairs in order; a name may repeat.
 */
public class Mqtt5UserProperties {

    private final @NotNull List<Mqtt5UserProperty> properties;

    Mqtt5UserProperties(final @NotNull List<Mqtt5UserProperty> properties) {
        this.properties = properties;
    }

    public static @NotNull Mqtt5UserPropertiesBuilder builder() {
        return new Mqtt5UserPropertiesBuilder();
    }

    public @NotNull List<? extends Mqtt5UserProperty> asList() {
        return properties;
    }
}
