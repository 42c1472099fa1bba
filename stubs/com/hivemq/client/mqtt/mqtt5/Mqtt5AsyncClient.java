/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5;

import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public interface Mqtt5AsyncClient extends Mqtt5Client {

    /**
     * Hands every publish the client receives from now on to the consumer.
     */
    void publishes(@NotNull MqttGlobalPublishFilter filter, @NotNull Consumer<Mqtt5Publish> callback);

    /**
     * Sends a DISCONNECT; fails if the client is not connected.
     */
    @NotNull CompletableFuture<Void> disconnect();
}
