/*
 * Provides the licensing objects: the signature verifier, the payload decryptor, a scheduled
 * executor, and the PBKDF2 key factory and AES cipher the decryptor draws on. Construction
 * registers the BouncyCastle security provider before any provider method can run. Each method
 * creates a new object per call; single instances come from the @Singleton scope the component
 * enforces.
 */
package licensing.ioc;

import dagger.Provides;

import app.inject2.InjectionTag;

import signing.verify.AesPayloadDecryptor;
import signing.verify.PayloadDecryptor;
import signing.verify.DefaultSignatureVerifier;
import signing.verify.SignatureVerifier;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@dagger.Module
public class LicensingModule {

    /**
     * Package-visible so tests can check the configured algorithm names.
     */
    @VisibleForTesting
    static final String KEY_FACTORY_ALGORITHM = "PBKDF2WithHmacSHA1";


    @VisibleForTesting
    static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final static Logger log = LoggerFactory.getLogger(LicensingModule.class);

    public LicensingModule() {
        // Security.addProvider has no effect when a provider with the same name is already
        // installed, so building several modules leaves one registration.
        Security.addProvider(new BouncyCastleProvider());
    }

    @Provides
    @Singleton
    public @NotNull SignatureVerifier provideLicenseService() {
        return new DefaultSignatureVerifier();
    }

    @Provides
    @Singleton
    public @NotNull PayloadDecryptor provideEncryptor(
            final @NotNull Provider<SecretKeyFactory> keyFactoryProvider,
            final @NotNull Provider<Cipher> cipherProvider
    ) {
        // Receives providers rather than instances, so the decryptor fetches the key factory and
        // cipher itself when it needs them.
        return new AesPayloadDecryptor(keyFactoryProvider, cipherProvider);
    }

    @Provides
    @Singleton
    public @NotNull @InjectionTag ScheduledExecutorService provideExecutor() {
        // One core thread, so scheduled tasks run one at a time.
        return new ScheduledThreadPoolExecutor(1);
    }

    @Provides
    @Singleton
    public @NotNull SecretKeyFactory provideKeyFactory() {
        try {
            return SecretKeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            log.error("Fatal: Could not find Algorithm {}. Exiting Stormbench.", KEY_FACTORY_ALGORITHM, e);
            throw new RuntimeException();
        }
    }

    @Provides
    @Singleton
    public @NotNull Cipher provideCipher() {
        try {
            return Cipher.getInstance(CIPHER_TRANSFORMATION);
        } catch (NoSuchAlgorithmException e) {
            log.error("Fatal: Could not find Algorithm {}. Exiting Stormbench.", CIPHER_TRANSFORMATION, e);
            throw new RuntimeException();
        } catch (NoSuchPaddingException e) {
            log.error("Fatal: Could not find padding for Algorithm {}. Exiting Stormbench.", CIPHER_TRANSFORMATION, e);
            throw new RuntimeException();
        }
    }
}
