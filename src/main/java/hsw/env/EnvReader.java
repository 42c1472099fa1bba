package hsw.env;

import hsw.config.ConfigException;
import hsw.util.DurationFormatter;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.NumberFormat;
import java.text.ParseException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the settings that come from environment variables. All lookups go through the
 * {@link Provider}, so the configuration and the licensing read the same environment.
 */
public class EnvReader {

    /**
     * Source of the environment variables.
     */
    public interface Provider {

        @NotNull Map<String, String> getEnvironment();

        @Nullable String getEnv(@NotNull String name);
    }

    private final @NotNull Provider provider;

    public EnvReader(final @NotNull Provider provider) {
        this.provider = provider;
    }

    public @Nullable String getString(final @NotNull String name) {
        return provider.getEnv(name);
    }

    public @Nullable String read(final @NotNull String name) {
        return getString(name);
    }

    public @NotNull String getStringOrDefault(final @NotNull String name, final @NotNull String defaultValue) {
        final String value = getString(name);
        return value == null ? defaultValue : value;
    }

    public boolean isSet(final @NotNull String name) {
        return getString(name) != null;
    }

    public @Nullable Number getNumber(final @NotNull String name) throws ParseException {
        final String value = getString(name);
        return value == null ? null : NumberFormat.getIntegerInstance(Locale.ROOT).parse(value.trim());
    }

    @SneakyThrows
    public int getInteger(final @NotNull String name, final int defaultValue) {
        final String value = getString(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            throw invalid(name, value);
        }
    }

    /**
     * A plain number is read as seconds, anything else as a duration such as "10s".
     */
    @SneakyThrows
    public @NotNull Duration getDuration(final @NotNull String name, final @NotNull Duration defaultValue) {
        final String value = getString(name);
        if (value == null) {
            return defaultValue;
        }
        final String trimmed = value.trim();
        if (DurationFormatter.isDuration(trimmed)) {
            return Duration.ofNanos(DurationFormatter.parseDuration(trimmed));
        }
        try {
            return Duration.ofSeconds(Long.parseLong(trimmed));
        } catch (final NumberFormatException e) {
            throw invalid(name, value);
        }
    }

    /**
     * A bad value ends the start with the configuration errors, as a bad config.xml does.
     */
    private static @NotNull ConfigException invalid(final @NotNull String name, final @NotNull String value) {
        return new ConfigException("Invalid value '" + value + "' for " + name + ".");
    }

    /**
     * All variables whose names start with the prefix, keyed by the rest of their names.
     */
    public @NotNull Map<String, String> getPrefixedMap(final @NotNull String prefix) {
        final Map<String, String> result = new HashMap<>();
        for (final Map.Entry<String, String> entry : provider.getEnvironment().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }
}
