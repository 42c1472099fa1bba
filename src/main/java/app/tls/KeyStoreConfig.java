/*
 * Groups a key store path with two passwords, one for the store and one for the key inside it.
 * Either password may be null. TlsConfig builds this through withKeyStore and prints only the
 * path.
 */
package app.tls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KeyStoreConfig {
    private final @NotNull String keyStorePath;
    private final @Nullable String keyStorePassword;
    private final @Nullable String keyPassword;
    
    public KeyStoreConfig(final @NotNull String keyStorePath,
                         final @Nullable String keyStorePassword,
                          final @Nullable String keyPassword) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
    }

    public @NotNull String getKeyStorePath() {
        return keyStorePath;
    }

    public @Nullable String getKeyStorePassword() {
        return keyStorePassword;
    }

    public @Nullable String getKeyPassword() {
        return keyPassword;
    }
}
