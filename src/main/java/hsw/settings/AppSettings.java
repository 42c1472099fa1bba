/*
 * Converts verified license content into a License. The key constants name the required
 * properties, and each value is trimmed before it is parsed. The type comes from the verified
 * content, not from a property. Any runtime failure along the way is rethrown as a checked
 * invalid-license error that names the file.
 */
package hsw.settings;

import hsw.exceptions.InvalidLicenseException;
import hsw.license.License;
import hsw.license.UsageLimit;
import signing.verify.VerifiedContent;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the properties of a verified license file into a {@link License}. Dates are ISO local
 * date-times; the limits are whole numbers, 0 meaning no limit.
 */
@Singleton
public class AppSettings {

    /**
     * Keys a license file must contain; they are package-private, so only this package sees them.
     */
    static final @NotNull String ID = "id";
    static final @NotNull String VALID_FROM = "validFrom";
    static final @NotNull String VALID_UNTIL = "validUntil";
    static final @NotNull String MAX_AGENTS = "maxAgents";
    static final @NotNull String MAX_CLIENTS = "maxClients";
    static final @NotNull String SLOTS = "slots";
    static final @NotNull String TIME_LIMIT = "timeLimit";

    @Inject
    public AppSettings() {
    }

    /**
     * @throws InvalidLicenseException if the type or a property is missing or malformed.
     */
    public @NotNull License toLicense(final @NotNull VerifiedContent content, final @NotNull String fileName)
            throws InvalidLicenseException {
        final Properties properties = content.getProperties();
        // Catching RuntimeException covers a missing key, a null type, DateTimeParseException and
        // NumberFormatException, so every bad field leads to the same checked exception, with the
        // cause kept.
        try {
            return new License(
                    required(properties, ID),
                    Objects.requireNonNull(content.getType()),
                    LocalDateTime.parse(required(properties, VALID_FROM)),
                    LocalDateTime.parse(required(properties, VALID_UNTIL)),
                    new UsageLimit(
                            Long.parseLong(required(properties, MAX_AGENTS)),
                            Long.parseLong(required(properties, MAX_CLIENTS)),
                            Long.parseLong(required(properties, SLOTS)),
                            Long.parseLong(required(properties, TIME_LIMIT))));
        } catch (final RuntimeException e) {
            throw new InvalidLicenseException("Invalid license content in " + fileName, e);
        }
    }

    private static @NotNull String required(final @NotNull Properties properties, final @NotNull String key) {
        final String value = properties.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("missing property " + key);
        }
        // Trimming lets a value of " 5 " parse to 5; an empty value stays empty and fails later
        // when it is parsed.
        return value.trim();
    }
}
