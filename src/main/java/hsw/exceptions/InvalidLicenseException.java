package hsw.exceptions;

import org.jetbrains.annotations.NotNull;

/**
 * A license file that cannot be read, decrypted, verified or converted.
 */
public class InvalidLicenseException extends Exception {

    public InvalidLicenseException(@NotNull final String message) {
        super(message);
    }

    public InvalidLicenseException(@NotNull final String message, @NotNull final Throwable cause) {
        super(message, cause);
    }
}
