/*
 * Holds a trust store path and its password, which may be null. TlsConfig creates it through
 * withTrustStore and shows only the path in its string form.
 */
package app.tls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrustStoreConfig {
    private final @NotNull String trustStorePath;
    private final @Nullable String trustStorePassword;

    public TrustStoreConfig(final @NotNull String trustStorePath, final @Nullable String trustStorePassword) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    public @NotNull String getTrustStorePath() {
        return trustStorePath;
    }

    public @Nullable String getTrustStorePassword() {
        return trustStorePassword;
    }
}
