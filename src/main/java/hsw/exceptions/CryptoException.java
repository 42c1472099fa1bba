package hsw.exceptions;

import org.jetbrains.annotations.NotNull;

/**
 * Unchecked wrapper for a failed decryption.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(@NotNull final Throwable cause) {
        super(cause);
    }
}
