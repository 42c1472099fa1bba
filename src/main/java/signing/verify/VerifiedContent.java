package signing.verify;

import java.util.Properties;

import licensing.ioc.LicenseType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The verified content that we're left with after successfully consuming and verifying
 * an encrypted file.
 *
 */
public class VerifiedContent {

    /**
     * May be null, and the constructor does not check it.
     */
    @Nullable
    private final LicenseType type;
    @NotNull
    private final Properties properties;

    public VerifiedContent(@Nullable final LicenseType type, @NotNull final Properties properties) {
        this.type = type;
        this.properties = properties;
    }

    /**
     * @return the license type being used.
     */
    @Nullable
    public LicenseType getType() {
        return type;
    }

    /**
     * @return the raw properties that were encoded into the file.
     */
    @NotNull
    public Properties getProperties() {
        // Returns the stored instance, so a change by one caller is seen by every later caller.
        return properties;
    }
}
