/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import org.jetbrains.annotations.NotNull;


public class Mqtt3ClientBuilder {

    private final @NotNull ClientSettings settings;

    public Mqtt3ClientBuilder(final @NotNull ClientSettings settings) {
        this.settings = settings;
    }

    public @NotNull Mqtt3ClientBuilder addConnectedListener(final @NotNull MqttClientConnectedListener listener) {
        settings.connectedListeners.add(listener);
        return this;
    }

    /**
     * MQTT 3 sends a password only with a user name.
     */
    public @NotNull SimpleAuth simpleAuth() {
        return new SimpleAuth();
    }

    public @NotNull Mqtt3AsyncClient buildAsync() {
        return new PahoMqtt3Client(settings).async;
    }

    public @NotNull Mqtt3RxClient buildRx() {
        return new PahoMqtt3Client(settings).rx;
    }

    public class SimpleAuth {
        SimpleAuth() {
        }

        public @NotNull Complete username(final @NotNull String username) {
            return new Complete(username);
        }
    }

    public class Complete {
        private final @NotNull String username;
        private byte[] password;

        Complete(final @NotNull String username) {
            this.username = username;
        }

        public @NotNull Complete password(final byte @NotNull [] password) {
            this.password = password;
            return this;
        }

        public @NotNull Mqtt3ClientBuilder applySimpleAuth() {
            settings.username = username;
            settings.password = password;
            return Mqtt3ClientBuilder.this;
        }
    }
}
