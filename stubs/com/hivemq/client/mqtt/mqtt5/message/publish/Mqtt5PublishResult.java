/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.publish;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;

/**
 * The outcome of one publish: no error once its QoS flow is done.
 */
public class Mqtt5PublishResult {

    private final @NotNull Mqtt5Publish publish;
    private final @Nullable Throwable error;

    public Mqtt5PublishResult(final @NotNull Mqtt5Publish publish, final @Nullable Throwable error) {
        this.publish = publish;
        this.error = error;
    }

    public @NotNull Mqtt5Publish getPublish() {
        return publish;
    }

    public @NotNull Optional<Throwable> getError() {
        return Optional.ofNullable(error);
    }
}
