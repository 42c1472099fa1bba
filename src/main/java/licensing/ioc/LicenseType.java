/*
 * Two license kinds. parseType matches names exactly, so "trial" throws IllegalArgumentException.
 */
package licensing.ioc;

public enum LicenseType {
    TRIAL,
    LIMITED;

    public static LicenseType[] copyValues() {
        return LicenseType.values().clone();
    }

    public static LicenseType parseType(final String name) {
        return Enum.valueOf(LicenseType.class, name);
    }
}
