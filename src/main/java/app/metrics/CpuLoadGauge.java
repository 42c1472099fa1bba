/*
 * Serves the overall used-CPU percentage of one CpuTicks object as a cached gauge value;
 * computeValue delegates to computeUsedPercent, which returns the percentage stored by the latest
 * CpuTicks.update.
 */
package app.metrics;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class CpuLoadGauge extends CpuMetricGauge{


    CpuLoadGauge(final long timeout, final @NotNull TimeUnit timeoutUnit, final @NotNull CpuLoadMonitor.CpuTicks ticks, final @NotNull String name) {
        super(timeout, timeoutUnit, ticks, name);
    }

    public @NotNull Long computeUsedPercent(final @NotNull CpuLoadMonitor.CpuTicks ticks) {
        return ticks.getUsedPercent();
    }

    @Override
    public @NotNull Object computeValue(final @NotNull CpuLoadMonitor.CpuTicks ticks) {
        return computeUsedPercent(ticks);
    }
}
