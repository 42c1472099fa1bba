package signing.verify;

import licensing.ioc.LicenseType;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks signatures against the vendor's public key. The key is not part of this source, so the
 * key is empty and every signature fails.
 */
@Singleton
public class DefaultSignatureVerifier implements SignatureVerifier {

    private static final byte @NotNull [] PUBLIC_KEY = {};

    @Inject
    public DefaultSignatureVerifier() {
    }

    /**
     * Fails closed: without a public key, or on any error, the signature is rejected.
     */
    @Override
    public boolean verify(final byte @NotNull [] content, final byte @NotNull [] signature, @Nullable final LicenseType type) {
        if (PUBLIC_KEY.length == 0) {
            return false;
        }
        try {
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(PUBLIC_KEY));
            final Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content);
            return verifier.verify(signature);
        } catch (final GeneralSecurityException e) {
            return false;
        }
    }
}
