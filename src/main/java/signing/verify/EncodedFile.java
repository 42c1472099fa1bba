package signing.verify;

import licensing.ioc.LicenseType;

import org.jetbrains.annotations.NotNull;

/**
 * The decoded parts of an encoded file: iv, salt, ciphertext and type.
 *
 */
public final class EncodedFile {

    /**
     * The arrays are stored and returned without copying, so changing one through a getter changes
     * this file's content.
     */
    private final byte @NotNull [] iv;

    private final byte @NotNull [] salt;

    private final byte @NotNull [] ciphertext;

    @NotNull
    private final LicenseType type;

    public EncodedFile(final byte @NotNull [] iv,
                       final byte @NotNull [] salt,
                       final byte @NotNull [] ciphertext,
                       @NotNull final LicenseType type) {
        this.iv = iv;
        this.salt = salt;
        this.ciphertext = ciphertext;
        this.type = type;
    }

    /**
     * Package-private, so only code in this package gets the raw bytes.
     */
    byte @NotNull [] getIv() {
        return iv;
    }

    byte @NotNull [] getSalt() {
        return salt;
    }

    byte @NotNull [] getCiphertext() {
        return ciphertext;
    }

    /**
     * @return the type of license file being used.
     */
    @NotNull
    public LicenseType getType() {
        return type;
    }
}
