/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.mqtt.MqttClient;
import org.jetbrains.annotations.NotNull;

public interface Mqtt5Client extends MqttClient {

    static @NotNull Mqtt5ClientBuilder builder() {
        return new Mqtt5ClientBuilder(new ClientSettings());
    }

    @NotNull Mqtt5AsyncClient toAsync();

    @NotNull Mqtt5RxClient toRx();
}
