/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

import io.reactivex.Completable;
import org.jetbrains.annotations.NotNull;

/**
 * Common view of an MQTT 3 or MQTT 5 client.
 */
public interface MqttClient {

    static @NotNull MqttClientBuilder builder() {
        return new MqttClientBuilder();
    }

    @NotNull MqttClientState getState();

    @NotNull MqttClientConfig getConfig();

    /**
     * Closes the TCP connection without sending a DISCONNECT packet (the broker sees a lost
     * connection and sends the will). Completes when the socket is closed.
     */
    @NotNull Completable closeSocket();

    /**
     * Stops sending keep-alive pings on the current connection; the broker closes it once the
     * keep-alive runs out.
     */
    void stopKeepAlive();
}
