package signing.verify;

import org.jetbrains.annotations.NotNull;

/**
 * Decodes byte arrays by XOR with a 4-byte key that repeats by index. For example, byte 5 uses key
 * byte 1. Empty input gives an empty array.
 */
public class ByteDecoder {


    // XOR keys used to decode obfuscated byte strings.
    private static final byte[] primaryKey = {1, 2, 3, 4};
    public static final byte[] signatureKey = {1, 2, 3, 4};

    private static final byte[] secondaryKey = {1, 2, 3, 4};

    /**
     * XORs each byte with the matching byte of the secondary key.
     *
     * @param bytes the encoded bytes.
     * @return the decoded characters.
     */
    public static char @NotNull [] decodeWithSecondaryKey(byte @NotNull [] bytes) {
        char[] secondaryDecoded = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are sign-extended before the XOR, so a negative result casts to a char from
            // U+FF80 upward rather than U+0080 to U+00FF.
            secondaryDecoded[i] = (char) (bytes[i] ^ secondaryKey[i % secondaryKey.length]);
        }
        return secondaryDecoded;
    }

    /**
     * XORs each byte with the matching byte of the primary key.
     *
     * @param bytes the encoded bytes.
     * @return the decoded characters.
     */
    public static char @NotNull [] decodeWithPrimaryKey(byte @NotNull [] bytes) {
        char[] decoded = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            decoded[i] = (char) (bytes[i] ^ primaryKey[i % primaryKey.length]);
        }
        return decoded;
    }

}
