/*
 * Polls cumulative CPU tick counters through OSHI, for the whole system and for each logical
 * processor, and turns the difference between consecutive samples into per-category percentages.
 * The constructor takes a first system sample, runs refresh once, then schedules refresh on the
 * given executor. Each refresh passes fresh counter arrays to the existing CpuTicks objects, so
 * holders of those objects, such as gauges, read the most recent percentages. The per-processor
 * map, keyed by processor index, is handed out as is.
 */
package app.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import oshi.hardware.CentralProcessor;
import oshi.hardware.HardwareAbstractionLayer;

/**
 * Monitor polling regularly the cpu usage data.
 */
public class CpuLoadMonitor {

    private final @NotNull HardwareAbstractionLayer hardware;
    private final @NotNull Map<Integer, CpuTicks> processorTicks = new ConcurrentHashMap<>();
    private final @NotNull CpuTicks systemTicks;

    CpuLoadMonitor(final @NotNull HardwareAbstractionLayer hardware, final @NotNull ScheduledExecutorService executorService) {
        this.hardware = hardware;
        // Assigned before refresh() below, which calls update on it; the first refresh therefore
        // measures the short span between these two reads.
        systemTicks = new CpuTicks(hardware.getProcessor().getSystemCpuLoadTicks());
        // Runs once on the constructing thread so the per-processor map is filled before the
        // constructor returns.
        refresh();

        // The first periodic sample comes after 100 ms, then one every 1000 ms, so each set of
        // percentages covers roughly the previous second.
        executorService.scheduleAtFixedRate(this::refresh, 100, 1000, TimeUnit.MILLISECONDS);
    }

    private void refresh() {
        systemTicks.update(hardware.getProcessor().getSystemCpuLoadTicks());
        final long[][] processorCpuLoadTicks = hardware.getProcessor().getProcessorCpuLoadTicks();
        for (int i = 0; i < processorCpuLoadTicks.length; i++) {
            final CpuTicks cpuTicks = processorTicks.get(i);
            // A processor index seen for the first time only gets its baseline here, so its
            // percentages stay 0 until the following refresh.
            if (cpuTicks == null) {
                final CpuTicks newTicks = new CpuTicks(processorCpuLoadTicks[i]);
                processorTicks.put(i, newTicks);
            } else {
                cpuTicks.update(processorCpuLoadTicks[i]);
            }
        }
    }

    @NotNull CpuTicks getSystemTicks() {
        return systemTicks;
    }

    public @NotNull Map<Integer, CpuTicks> getProcessorTicks() {
        return processorTicks;
    }

    public static class CpuTicks {

        private long @NotNull[] ticks;

        private volatile long userPercent = 0;
        private volatile long nicePercent = 0;
        private volatile long systemPercent = 0;
        private volatile long idlePercent = 0;
        private volatile long iowaitPercent = 0;
        private volatile long irqPercent = 0;
        private volatile long softirqPercent = 0;
        private volatile long stealPercent = 0;
        private volatile long usedPercent = 0;

        CpuTicks(final long @NotNull[] ticks) {
            this.ticks = ticks;
        }

        void update(final long @NotNull[] newTicks) {
            // For each tick type the delta since the last sample is taken; e.g. USER going from
            // 1000 to 1300 and IDLE from 5000 to 5700, with the rest unchanged, give user 300,
            // idle 700 and total 1000, so userPercent 30, idlePercent 70 and usedPercent 30.
            final long user = newTicks[CentralProcessor.TickType.USER.getIndex()] - ticks[CentralProcessor.TickType.USER.getIndex()];
            final long nice = newTicks[CentralProcessor.TickType.NICE.getIndex()] - ticks[CentralProcessor.TickType.NICE.getIndex()];
            final long system = newTicks[CentralProcessor.TickType.SYSTEM.getIndex()] - ticks[CentralProcessor.TickType.SYSTEM.getIndex()];
            final long idle = newTicks[CentralProcessor.TickType.IDLE.getIndex()] - ticks[CentralProcessor.TickType.IDLE.getIndex()];
            final long iowait = newTicks[CentralProcessor.TickType.IOWAIT.getIndex()] - ticks[CentralProcessor.TickType.IOWAIT.getIndex()];
            final long irq = newTicks[CentralProcessor.TickType.IRQ.getIndex()] - ticks[CentralProcessor.TickType.IRQ.getIndex()];
            final long softirq = newTicks[CentralProcessor.TickType.SOFTIRQ.getIndex()] - ticks[CentralProcessor.TickType.SOFTIRQ.getIndex()];
            final long steal = newTicks[CentralProcessor.TickType.STEAL.getIndex()] - ticks[CentralProcessor.TickType.STEAL.getIndex()];

            final long used = user + nice + system + iowait + irq + softirq + steal;
            final long total = used + idle;

            // When total is 0 every ratio is NaN and Math.round yields 0; each share is rounded on
            // its own, so the shares need not sum to exactly 100.
            this.userPercent = Math.round(100.0 * (user) / total);
            this.nicePercent = Math.round(100.0 * (nice) / total);
            this.systemPercent = Math.round(100.0 * (system) / total);
            this.idlePercent = Math.round(100.0 * (idle) / total);
            this.iowaitPercent = Math.round(100.0 * (iowait) / total);
            this.irqPercent = Math.round(100.0 * (irq) / total);
            this.softirqPercent = Math.round(100.0 * (softirq) / total);
            this.stealPercent = Math.round(100.0 * (steal) / total);
            this.usedPercent = Math.round(100.0 * (used) / total);
            ticks = newTicks;
        }

        public long getUserPercent() {
            return userPercent;
        }

        public long getNicePercent() {
            return nicePercent;
        }

        public long getSystemPercent() {
            return systemPercent;
        }

        public long getIdlePercent() {
            return idlePercent;
        }

        public long getIowaitPercent() {
            return iowaitPercent;
        }

        public long getIrqPercent() {
            return irqPercent;
        }

        public long getSoftirqPercent() {
            return softirqPercent;
        }

        public long getStealPercent() {
            return stealPercent;
        }

        long getUsedPercent() {
            return usedPercent;
        }
    }

}
