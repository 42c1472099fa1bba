package hsw.util;

import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;
import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations and rates as scenario and configuration texts write them. A duration is a number
 * with a unit ("60s", "500ms", "1.5m"), held in nanoseconds. A rate is a count per duration
 * ("10/s", "100/5m"), held as the interval between two events in nanoseconds. Templates see this
 * class as {@code TimeUtil}.
 */
public final class DurationFormatter {

    private static final Pattern DURATION = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(ns|us|ms|s|m|h|d)");
    private static final Pattern RATE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*/\\s*(\\d+(?:\\.\\d+)?)?\\s*(ns|us|ms|s|m|h|d)");

    private DurationFormatter() {
    }

    public static boolean isDuration(final @NotNull String text) {
        return DURATION.matcher(text.trim()).matches();
    }

    /**
     * @return the duration in nanoseconds
     * @throws IllegalArgumentException if the text is no duration
     */
    public static long parseDuration(final @NotNull String text) {
        final Matcher matcher = DURATION.matcher(text.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("'" + text + "' is not a duration, e.g. 500ms, 10s, 5m");
        }
        return toNanos(Double.parseDouble(matcher.group(1)), matcher.group(2));
    }

    public static long parse(final @NotNull String text) {
        return parseDuration(text);
    }

    /**
     * @return the interval between two events in nanoseconds
     * @throws IllegalArgumentException if the text is no rate
     */
    public static @NotNull Long parseRate(final @NotNull String text) {
        final Matcher matcher = RATE.matcher(text.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("'" + text + "' is not a rate, e.g. 10/s, 100/5m");
        }
        final double count = Double.parseDouble(matcher.group(1));
        final double per = matcher.group(2) == null ? 1 : Double.parseDouble(matcher.group(2));
        if (count <= 0) {
            throw new IllegalArgumentException("'" + text + "' is not a rate: the count must be positive");
        }
        return (long) (toNanos(per, matcher.group(3)) / count);
    }

    /**
     * @return the milliseconds since the time stamp (milliseconds since the epoch) that the property holds
     */
    public static long parseLatency(final @NotNull Mqtt5UserProperty property) {
        return System.currentTimeMillis() - Long.parseLong(property.getValue().toString());
    }

    /**
     * @param nanos a duration in nanoseconds
     */
    public static @NotNull String format(final double nanos) {
        if (nanos < 1_000) {
            return String.format(Locale.ROOT, "%.0fns", nanos);
        } else if (nanos < 1_000_000) {
            return String.format(Locale.ROOT, "%.3fus", nanos / 1_000);
        } else if (nanos < 1_000_000_000) {
            return String.format(Locale.ROOT, "%.3fms", nanos / 1_000_000);
        }
        return String.format(Locale.ROOT, "%.3fs", nanos / 1_000_000_000);
    }

    private static long toNanos(final double value, final @NotNull String unit) {
        final TimeUnit timeUnit;
        switch (unit) {
            case "ns": timeUnit = TimeUnit.NANOSECONDS; break;
            case "us": timeUnit = TimeUnit.MICROSECONDS; break;
            case "ms": timeUnit = TimeUnit.MILLISECONDS; break;
            case "s": timeUnit = TimeUnit.SECONDS; break;
            case "m": timeUnit = TimeUnit.MINUTES; break;
            case "h": timeUnit = TimeUnit.HOURS; break;
            default: timeUnit = TimeUnit.DAYS;
        }
        return (long) (value * timeUnit.toNanos(1));
    }
}
