/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import org.jetbrains.annotations.NotNull;

public class Mqtt5ClientBuilder {

    private final @NotNull ClientSettings settings;

    public Mqtt5ClientBuilder(final @NotNull ClientSettings settings) {
        this.settings = settings;
    }

    public @NotNull Mqtt5ClientBuilder addConnectedListener(final @NotNull MqttClientConnectedListener listener) {
        settings.connectedListeners.add(listener);
        return this;
    }

    /**
     * User name and password, each optional.
     */
    public @NotNull SimpleAuth simpleAuth() {
        return new SimpleAuth();
    }

    public @NotNull Mqtt5AsyncClient buildAsync() {
        return new PahoMqtt5Client(settings).async;
    }

    public @NotNull Mqtt5RxClient buildRx() {
        return new PahoMqtt5Client(settings).rx;
    }

    public class SimpleAuth {
        private String username;
        private byte[] password;

        SimpleAuth() {
        }

        public @NotNull SimpleAuth username(final @NotNull String username) {
            this.username = username;
            return this;
        }

        public @NotNull SimpleAuth password(final byte @NotNull [] password) {
            this.password = password;
            return this;
        }

        public @NotNull Mqtt5ClientBuilder applySimpleAuth() {
            settings.username = username;
            settings.password = password;
            return Mqtt5ClientBuilder.this;
        }
    }
}
