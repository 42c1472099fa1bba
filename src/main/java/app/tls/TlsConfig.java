/*
 * Pairs an optional key store configuration with an optional trust store configuration; each is
 * null when not set. The builder creates each store config from a path and passwords, and calling
 * withKeyStore or withTrustStore again replaces the earlier one. toString prints only the two
 * paths, with null for a missing store, and never the passwords.
 */
package app.tls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TlsConfig {
    private final @Nullable KeyStoreConfig keyStore;
    private final @Nullable TrustStoreConfig trustStore;

    /**
     * The public constructor takes the store configs directly, so callers can bypass the builder.
     */
    public TlsConfig(final @Nullable KeyStoreConfig keyStore, final @Nullable TrustStoreConfig trustStore) {
        this.keyStore = keyStore;
        this.trustStore = trustStore;
    }

    public @Nullable KeyStoreConfig getKeyStore() {
        return keyStore;
    }

    public @Nullable TrustStoreConfig getTrustStore() {
        return trustStore;
    }

    @Override
    public @NotNull String toString() {
        return "TlsConfig{" +
                "keyStorePath=" + (keyStore != null ? keyStore.getKeyStorePath() : null) +
                ", trustStorePath=" + (trustStore != null ? trustStore.getTrustStorePath() : null) +
                '}';
    }

    public static @NotNull TlsConfigBuilder builder() {
        return new TlsConfigBuilder();
    }

    public final static class TlsConfigBuilder {
        private @Nullable KeyStoreConfig keyStore;
        private @Nullable TrustStoreConfig trustStore;

        private TlsConfigBuilder() {
        }

        /**
         * A builder with no stores set produces a TlsConfig whose two stores are both null.
         */
        public @NotNull TlsConfig build() {
            return new TlsConfig(keyStore, trustStore);
        }

        public @NotNull TlsConfigBuilder withKeyStore(final @NotNull String keyStorePath, final @Nullable String keyStorePassword, final @Nullable String keyPassword) {
            this.keyStore = new KeyStoreConfig(keyStorePath, keyStorePassword, keyPassword);
            return this;
        }

        public @NotNull TlsConfigBuilder withTrustStore(final @NotNull String trustStorePath, final @Nullable String trustStorePassword) {
            this.trustStore = new TrustStoreConfig(trustStorePath, trustStorePassword);
            return this;
        }
    }
}
