/*
 * Builds a single log line from a license, reading its id, type, both validity bounds and the
 * agent and client limits; slots and time limit are left out.
 */
package hsw.license;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Describes a license in one line for the log.
 */
@Singleton
public class LicenseFormatter {

    @Inject
    public LicenseFormatter() {
    }

    public @NotNull String format(final @NotNull License license) {
        return String.format("License %s (%s), valid from %s until %s, max agents %d, max clients %d (0 = no limit)",
                license.getLicenseId(), license.getType(), license.getValidFrom(), license.getValidUntil(),
                license.getLimits().getMaxAgents(), license.getLimits().getMaxClients());
    }
}
