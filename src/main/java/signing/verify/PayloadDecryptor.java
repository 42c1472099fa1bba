package signing.verify;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decrypts an encrypted payload.
 */
@Singleton
public interface PayloadDecryptor {

    /**
     * Decrypts the cipher text with a key derived from the password and salt.
     *
     * @param password used together with the salt to derive the key.
     * @return the decrypted text.
     */
    @NotNull String decrypt(byte @Nullable [] iv, byte @Nullable [] salt, byte @Nullable [] cipherText, char @NotNull [] password);

}
