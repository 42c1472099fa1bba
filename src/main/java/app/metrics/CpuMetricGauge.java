/*
 * Base for Dropwizard cached gauges computed from one CpuTicks object; CachedGauge calls loadValue
 * whenever the cached value is older than the timeout, and loadValue delegates to the subclass's
 * computeValue.
 */
package app.metrics;

import com.codahale.metrics.CachedGauge;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CpuMetricGauge<T> extends CachedGauge<T> {

    private static final Logger LOG = LoggerFactory.getLogger(CpuMetricGauge.class);
    private final @NotNull CpuLoadMonitor.CpuTicks ticks;
    private final @NotNull String name;

    CpuMetricGauge(final long timeout, final @NotNull TimeUnit timeoutUnit, final @NotNull CpuLoadMonitor.CpuTicks ticks, final @NotNull String name) {
        super(timeout, timeoutUnit);
        this.ticks = ticks;
        this.name = name;
        // The result is discarded; an exception here escapes the constructor, unlike in loadValue.
        computeValue(ticks);
    }

    @Override
    protected @Nullable T loadValue() {
        try {
            return computeValue(ticks);
        } catch (final Exception e) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("not able to fetch CPU metric {}", name, e);
            }
        }
        return null;
    }

    public abstract @NotNull T computeValue(final @NotNull CpuLoadMonitor.CpuTicks ticks);
}
