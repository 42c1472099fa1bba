/*
 * Defines the curve kinds NONE and LINEAR; getAll returns every constant.
 */
package app.curve;

public enum CurveType {
    NONE,
    LINEAR;

    public static CurveType[] getAll() {
        return values();
    }
}
