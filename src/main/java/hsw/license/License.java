/*
 * Holds one license as an immutable value. The constructor stores the id, type, validity bounds
 * and usage limits unchanged, and the getters hand them back. Instances are built by the
 * license-file parser and by the built-in minimal license, and the formatter reads the getters to
 * log them.
 */
package hsw.license;

import licensing.ioc.LicenseType;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

/**
 * A license: its id, type, validity period and usage limits.
 */
public class License {

    private final @NotNull String licenseId;
    private final @NotNull LicenseType type;
    private final @NotNull LocalDateTime validFrom;
    private final @NotNull LocalDateTime validUntil;
    /**
     * Each limit uses 0 for no limit, which the formatter's log line spells out next to the
     * numbers.
     */
    private final @NotNull UsageLimit limits;

    public License(
            final @NotNull String licenseId,
            final @NotNull LicenseType type,
            final @NotNull LocalDateTime validFrom,
            final @NotNull LocalDateTime validUntil,
            final @NotNull UsageLimit limits) {
        this.licenseId = licenseId;
        this.type = type;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.limits = limits;
    }

    public @NotNull String getLicenseId() {
        return licenseId;
    }

    public @NotNull LicenseType getType() {
        return type;
    }

    public @NotNull LocalDateTime getValidFrom() {
        return validFrom;
    }

    public @NotNull LocalDateTime getValidUntil() {
        return validUntil;
    }

    public @NotNull UsageLimit getLimits() {
        return limits;
    }
}
