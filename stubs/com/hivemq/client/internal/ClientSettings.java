/* Part of the stand-in for the MQTT client library (the library itself is not used): own code; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.internal;

import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The settings a client builder collects, shared by the builders of both MQTT versions.
 */
public final class ClientSettings {

    public @NotNull String identifier = "";
    public @NotNull String host = "localhost";
    public int port = -1;
    public @Nullable SSLContext sslContext;
    public @Nullable Collection<String> cipherSuites;
    public @Nullable Collection<String> protocols;
    public @Nullable HostnameVerifier hostnameVerifier;
    public @Nullable String webSocketPath;
    public boolean reconnect;
    public @Nullable String username;
    public byte @Nullable [] password;
    public final @NotNull List<MqttClientConnectedListener> connectedListeners = new ArrayList<>();
    public final @NotNull List<MqttClientDisconnectedListener> disconnectedListeners = new ArrayList<>();

    /**
     * With webSocketPath set, this still falls back to 1883 or 8883. The HiveMQ MQTT client
     * instead defaults to 80 for websockets and 443 for secure websockets.
     */
    public int port() {
        return port != -1 ? port : (sslContext != null ? 8883 : 1883);
    }

    public @NotNull InetSocketAddress serverAddress() {
        return InetSocketAddress.createUnresolved(host, port());
    }

    /**
     * The server URI in Paho's form: tcp://, ssl://, ws:// or wss://.
     */
    public @NotNull String serverUri() {
        final String hostPart = host.contains(":") ? "[" + host + "]" : host;
        if (webSocketPath != null) {
            final String path = webSocketPath.startsWith("/") ? webSocketPath : "/" + webSocketPath;
            return (sslContext != null ? "wss://" : "ws://") + hostPart + ":" + port() + path;
        }
        return (sslContext != null ? "ssl://" : "tcp://") + hostPart + ":" + port();
    }

    /**
     * The TLS socket factory, or null for plain TCP. Cipher suites and protocols, when given, are
     * set on every socket it creates.
     */
    public @Nullable SocketFactory socketFactory() {
        if (sslContext == null) {
            return null;
        }
        final SSLSocketFactory factory = sslContext.getSocketFactory();
        if (cipherSuites == null && protocols == null) {
            return factory;
        }
        return new ConfiguringSocketFactory(factory, cipherSuites, protocols);
    }

    private static final class ConfiguringSocketFactory extends SSLSocketFactory {

        private final @NotNull SSLSocketFactory delegate;
        private final @Nullable Collection<String> cipherSuites;
        private final @Nullable Collection<String> protocols;

        ConfiguringSocketFactory(final @NotNull SSLSocketFactory delegate,
                                 final @Nullable Collection<String> cipherSuites,
                                 final @Nullable Collection<String> protocols) {
            this.delegate = delegate;
            this.cipherSuites = cipherSuites;
            this.protocols = protocols;
        }

        private @NotNull Socket configure(final @NotNull Socket socket) {
            if (socket instanceof SSLSocket) {
                if (cipherSuites != null) {
                    ((SSLSocket) socket).setEnabledCipherSuites(cipherSuites.toArray(new String[0]));
                }
                if (protocols != null) {
                    ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
                }
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return cipherSuites != null ? cipherSuites.toArray(new String[0]) : delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return configure(delegate.createSocket());
        }

        @Override
        public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
            return configure(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(final String host, final int port) throws IOException {
            return configure(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
            return configure(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(final InetAddress host, final int port) throws IOException {
            return configure(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
            return configure(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
