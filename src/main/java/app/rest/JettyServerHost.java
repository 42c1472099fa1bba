/*
 * Turns the REST config into a Jetty server once, in the constructor; both final fields are then
 * fixed, null together when REST is off and set together otherwise. Connectors are added in config
 * order, HTTP listeners before HTTPS ones, each bound to its listener's address and port. Other
 * code reaches the shared context through getHandler() to add servlets, while start() and stop()
 * drive the server's lifecycle.
 */
package app.rest;

import app.rest2.HttpListener;
import app.rest2.HttpsListener;
import app.rest2.RestConfig;
import app.tls.KeyStoreConfig;
import app.tls.TlsConfig;
import app.tls.TrustStoreConfig;

import java.util.concurrent.CompletableFuture;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP server of this instance: one Jetty server with a connector per enabled HTTP and HTTPS
 * listener of the REST config, and one servlet context at "/" that the REST API and the /metrics
 * endpoint share. With REST disabled there is no server: getHandler() is null and start() and
 * stop() do nothing.
 */
public class JettyServerHost {

    private static final @NotNull Logger log = LoggerFactory.getLogger(JettyServerHost.class);

    private final @Nullable Server server;
    private final @Nullable ServletContextHandler handler;

    public JettyServerHost(final @NotNull RestConfig restConfig) {
        // Returning early leaves both fields null. start() and stop() test only server, which is
        // enough because the constructor sets the two fields to null only together.
        if (!restConfig.isEnabled()) {
            server = null;
            handler = null;
            return;
        }
        // The server starts with no connectors. Each enabled listener adds one and a disabled
        // listener adds nothing, so an enabled config whose listeners are all disabled gives a
        // server without any connector.
        server = new Server();
        for (final HttpListener listener : restConfig.getHttpListeners()) {
            if (listener.isEnabled()) {
                // A ServerConnector built from the server alone serves plain HTTP/1.1.
                addConnector(listener, new ServerConnector(server));
            }
        }
        for (final HttpsListener listener : restConfig.getHttpsListeners()) {
            if (listener.isEnabled()) {
                // HTTPS listeners go through the same addConnector, so HttpsListener must be a
                // subtype of HttpListener; only the connector differs.
                addConnector(listener, httpsConnector(listener.getTlsConfig()));
            }
        }
        // NO_SESSIONS keeps HTTP sessions off, and the context path "/" places every request path
        // under this one context.
        handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        handler.setContextPath("/");
        server.setHandler(handler);
    }

    /**
     * Called only from the constructor after server is assigned, so server is not null here even
     * though the field is marked nullable.
     */
    private void addConnector(final @NotNull HttpListener listener, final @NotNull ServerConnector connector) {
        connector.setHost(listener.getBindAddress());
        connector.setPort(listener.getPort());
        server.addConnector(connector);
    }

    /**
     * The key store and the trust store are each optional. Without a key store the factory gets no
     * key material, and without a trust store it gets no trust material. The store password opens
     * the key store and the key password opens the private key inside it.
     */
    private @NotNull ServerConnector httpsConnector(final @NotNull TlsConfig tlsConfig) {
        final SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        final KeyStoreConfig keyStore = tlsConfig.getKeyStore();
        if (keyStore != null) {
            sslContextFactory.setKeyStorePath(keyStore.getKeyStorePath());
            sslContextFactory.setKeyStorePassword(keyStore.getKeyStorePassword());
            sslContextFactory.setKeyManagerPassword(keyStore.getKeyPassword());
        }
        final TrustStoreConfig trustStore = tlsConfig.getTrustStore();
        if (trustStore != null) {
            sslContextFactory.setTrustStorePath(trustStore.getTrustStorePath());
            sslContextFactory.setTrustStorePassword(trustStore.getTrustStorePassword());
        }
        final HttpConfiguration httpsConfiguration = new HttpConfiguration();
        httpsConfiguration.addCustomizer(new SecureRequestCustomizer());
        // SslConnectionFactory removes TLS first and passes the plain bytes on to the HTTP/1.1
        // factory named by asString(). SecureRequestCustomizer lets each request carry the TLS
        // details of its connection.
        return new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                new HttpConnectionFactory(httpsConfiguration));
    }

    /**
     * Completes when all connectors listen, or fails with the reason a connector could not bind.
     */
    public @NotNull CompletableFuture<Void> start() {
        if (server == null) {
            return CompletableFuture.completedFuture(null);
        }
        try {
            // server.start() returns only after startup has finished, so the returned future is
            // already complete. An exception is returned as a failed future instead of being
            // thrown.
            server.start();
            log.info("HTTP server started on {}.", server.getURI());
            return CompletableFuture.completedFuture(null);
        } catch (final Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public void stop() {
        if (server == null) {
            return;
        }
        try {
            // A failure to stop is logged and swallowed, so stop() does not throw because of it.
            server.stop();
        } catch (final Exception e) {
            log.error("Could not stop the HTTP server.", e);
        }
    }

    /**
     * The servlet context of the server, or null when REST is disabled.
     */
    public @Nullable ServletContextHandler getHandler() {
        return handler;
    }
}
