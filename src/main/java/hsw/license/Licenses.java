package hsw.license;

import licensing.ioc.LicenseType;

import java.time.LocalDate;

import org.jetbrains.annotations.NotNull;

/**
 * The license used when no valid license file is found.
 */
public final class Licenses {

    public static final @NotNull String MINIMAL_ID = "minimal";

    /**
     * Small, non-zero limits (0 would mean no limit): enough for a small scenario on one or two
     * agents.
     */
    public static final long MINIMAL_MAX_AGENTS = 2;
    public static final long MINIMAL_MAX_CLIENTS = 50;

    private Licenses() {
    }

    /**
     * A trial license valid for the current day. Slots and time limit only rank licenses, and this
     * one is never ranked.
     */
    public static @NotNull License minimal() {
        final LocalDate today = LocalDate.now();
        return new License(
                MINIMAL_ID,
                LicenseType.TRIAL,
                today.atStartOfDay(),
                today.atTime(23, 59, 59),
                new UsageLimit(MINIMAL_MAX_AGENTS, MINIMAL_MAX_CLIENTS, MINIMAL_MAX_CLIENTS, 0));
    }
}
