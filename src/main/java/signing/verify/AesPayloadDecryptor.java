package signing.verify;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;

import hsw.exceptions.CryptoException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Performs a decryption of ciphertext using AES.
 *
 */
@Singleton
public class AesPayloadDecryptor implements PayloadDecryptor {

    /**
     * Changing either parameter derives a different key, and files written with the old values
     * would no longer decrypt.
     */
    private static final int iterationCount = 65536;
    /**
     * 128 bits gives a 16-byte AES key.
     */
    private static final int keyLength = 128;

    @NotNull
    private final Provider<SecretKeyFactory> secretKeyFactoryProvider;
    @NotNull
    private final Provider<Cipher> cipherProvider;

    @Inject
    @VisibleForTesting
    public AesPayloadDecryptor(@NotNull final Provider<SecretKeyFactory> secretKeyFactoryProvider,
                               @NotNull final Provider<Cipher> cipherProvider) {
        this.secretKeyFactoryProvider = secretKeyFactoryProvider;
        this.cipherProvider = cipherProvider;
    }

    @Override
    @NotNull
    @SneakyThrows
    public String decrypt(byte @Nullable [] iv,
                          byte @Nullable [] salt,
                          byte @Nullable [] cipherText,
                          final char @NotNull [] password) {

        try {

            // A null salt throws NullPointerException, which reaches the caller unwrapped, and an
            // empty one IllegalArgumentException, which is wrapped below.
            final PBEKeySpec keyParams = new PBEKeySpec(password, salt, iterationCount, keyLength);

            // Get the derived key from the factory.
            final SecretKey rawKey = secretKeyFactoryProvider.get().generateSecret(keyParams);

            // Convert to something we can use with the cipher.
            final SecretKeySpec key = new SecretKeySpec(rawKey.getEncoded(), "AES");

            // Get the cipher instance and build the params object.
            final Cipher cipher = cipherProvider.get();
            // A null iv throws IllegalArgumentException here, which is wrapped below. Cipher
            // mode and padding come from whatever cipherProvider supplies.
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            // Initialize to decrypt mode.
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

            // Finally do the decryption.
            final byte[] decrypted = cipher.doFinal(cipherText);

            // We know it's a string, so return it.
            return new String(decrypted, Charsets.UTF_8);
        } catch (final BadPaddingException
                       | InvalidAlgorithmParameterException
                       | IllegalBlockSizeException
                       | InvalidKeyException
                       | InvalidKeySpecException
                       | IllegalArgumentException e) {
            // Crypto failures and bad salt or iv are wrapped with the cause kept. A wrong password or damaged
            // ciphertext usually shows up as BadPaddingException.
            throw new CryptoException(e);
        }
    }

}
