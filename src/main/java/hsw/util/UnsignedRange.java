package hsw.util;

/**
 * Range checks for values sent in unsigned MQTT fields.
 */
public final class UnsignedRange {

    private UnsignedRange() {
    }

    public static boolean fitsUnsignedShort(final long value) {
        return value >= 0 && value <= 0xFFFFL;
    }

    public static boolean fitsUnsignedInt(final long value) {
        return value >= 0 && value <= 0xFFFF_FFFFL;
    }
}
