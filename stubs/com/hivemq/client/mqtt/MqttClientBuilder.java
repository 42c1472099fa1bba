/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

import com.hivemq.client.internal.ClientSettings;
import com.hivemq.client.mqtt.datatypes.MqttClientIdentifier;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;
import com.hivemq.client.mqtt.mqtt5.Mqtt5ClientBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import java.util.Collection;

/**
 * Collects the settings every MQTT version shares; useMqttVersion3/5 continue with them.
 * Defaults: empty identifier, localhost, port 1883 (8883 with TLS), plain TCP.
 */
public class MqttClientBuilder {

    protected final @NotNull ClientSettings settings;

    protected MqttClientBuilder() {
        this(new ClientSettings());
    }

    protected MqttClientBuilder(final @NotNull ClientSettings settings) {
        this.settings = settings;
    }

    public @NotNull MqttClientBuilder identifier(final @NotNull MqttClientIdentifier identifier) {
        settings.identifier = identifier.toString();
        return this;
    }

    public @NotNull MqttClientBuilder serverHost(final @NotNull String host) {
        settings.host = host;
        return this;
    }

    public @NotNull MqttClientBuilder serverPort(final int port) {
        settings.port = port;
        return this;
    }

    /**
     * Connects over TLS with the given context. Null collections keep the context's defaults; a
     * null verifier keeps the default host name check.
     */
    public @NotNull MqttClientBuilder sslConfig(final @NotNull SSLContext sslContext,
                                                final @Nullable Collection<String> cipherSuites,
                                                final @Nullable Collection<String> protocols,
                                                final @Nullable HostnameVerifier hostnameVerifier) {
        settings.sslContext = sslContext;
        settings.cipherSuites = cipherSuites;
        settings.protocols = protocols;
        settings.hostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     * Connects over a WebSocket with the given path instead of plain TCP.
     */
    public @NotNull MqttClientBuilder webSocketServerPath(final @NotNull String path) {
        settings.webSocketPath = path;
        return this;
    }

    /**
     * Reconnects by itself after the connection is lost (not after a disconnect of its own).
     */
    public @NotNull MqttClientBuilder reconnectOnConnectionLoss() {
        settings.reconnect = true;
        return this;
    }

    public @NotNull MqttClientBuilder addConnectedListener(final @NotNull MqttClientConnectedListener listener) {
        settings.connectedListeners.add(listener);
        return this;
    }

    public @NotNull MqttClientBuilder addDisconnectedListener(final @NotNull MqttClientDisconnectedListener listener) {
        settings.disconnectedListeners.add(listener);
        return this;
    }

    public @NotNull Mqtt3ClientBuilder useMqttVersion3() {
        return new Mqtt3ClientBuilder(settings);
    }

    public @NotNull Mqtt5ClientBuilder useMqttVersion5() {
        return new Mqtt5ClientBuilder(settings);
    }
}
