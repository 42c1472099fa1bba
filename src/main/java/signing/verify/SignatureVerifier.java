package signing.verify;

import licensing.ioc.LicenseType;

import org.jetbrains.annotations.Nullable;

/**
 * Verifies the signature of decrypted license content.
 */
public interface SignatureVerifier {

    /**
     * @param content   the signed bytes.
     * @param signature the signature over the content.
     * @param type      the type of license file the content came from.
     * @return true only if the signature matches the content.
     */
    boolean verify(byte[] content, byte[] signature, @Nullable LicenseType type);
}
