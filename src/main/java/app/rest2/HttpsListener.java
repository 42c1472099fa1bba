/*
 * Adds a TLS configuration to an HTTP listener. Its toString prints only the TLS config, so the
 * inherited enabled flag, address and port do not appear in its string form.
 */
package app.rest2;

import app.tls.TlsConfig;

import org.jetbrains.annotations.NotNull;

public class HttpsListener extends HttpListener {

    private final @NotNull TlsConfig tlsConfig;

    public HttpsListener(final boolean enabled,
                         final @NotNull String bindAddress,
                         final int port,
                         final @NotNull TlsConfig tlsConfig) {
        super(enabled, bindAddress, port);
        this.tlsConfig = tlsConfig;
    }

    public @NotNull TlsConfig getTlsConfig() {
        return tlsConfig;
    }

    @Override
    public @NotNull String toString() {
        return "HttpsListener{" +
                "tlsConfig=" + tlsConfig +
                '}';
    }

}
