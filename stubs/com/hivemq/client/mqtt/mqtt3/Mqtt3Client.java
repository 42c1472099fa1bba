/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.mqtt.MqttClient;
import org.jetbrains.annotations.NotNull;

public interface Mqtt3Client extends MqttClient {

    static @NotNull Mqtt3ClientBuilder builder() {
        return new Mqtt3ClientBuilder(new ClientSettings());
    }

    @NotNull Mqtt3AsyncClient toAsync();

    @NotNull Mqtt3RxClient toRx();
}
