package signing.verify;

import org.jetbrains.annotations.NotNull;

/**
 * Log and exception texts, kept encoded as byte arrays and turned into Strings only when used.
 * The encoded texts and the password are not part of this source, so every constant is empty.
 */
public final class Messages {

    public static final byte @NotNull [] ENV_LICENSE_DECODE_FAILED = {};
    public static final byte @NotNull [] ENV_LICENSE_WRITE_FAILED = {};
    public static final byte @NotNull [] EXPIRED_FILE_MISSING = {};
    public static final byte @NotNull [] EXPIRED_FILE_UNREADABLE = {};
    public static final byte @NotNull [] NOT_EXISTS = {};
    public static final byte @NotNull [] NOT_READABLE = {};
    public static final byte @NotNull [] LICENSE_EXPIRED = {};
    public static final byte @NotNull [] FILE_NOT_FOUND = {};
    public static final byte @NotNull [] INVALID_LICENSE = {};
    public static final byte @NotNull [] RENAME_FAILED = {};
    public static final byte @NotNull [] NO_DIRECTORY = {};
    public static final byte @NotNull [] LIST_FAILED = {};
    public static final byte @NotNull [] SECURITY_ERROR = {};
    public static final byte @NotNull [] INVALID_FORMAT_PREFIX = {};
    public static final byte @NotNull [] INVALID_FORMAT_SUFFIX = {};
    public static final byte @NotNull [] FILE_NOT_READABLE = {};
    public static final byte @NotNull [] INVALID_SIGNATURE = {};
    public static final byte @NotNull [] READ_FAILED = {};
    public static final byte @NotNull [] STARTING = {};
    public static final byte @NotNull [] LIMIT_EXCEEDED = {};

    /**
     * Decoded with the secondary key by the reader of license files.
     */
    public static final byte @NotNull [] PASSWORD = {};

    private Messages() {
    }

    /**
     * @param message one of the constants above.
     * @return the text decoded with the primary key.
     */
    @NotNull
    public static String format(final byte @NotNull [] message) {
        return new String(ByteDecoder.decodeWithPrimaryKey(message));
    }
}
