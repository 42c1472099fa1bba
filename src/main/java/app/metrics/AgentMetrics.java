/*
 * Sets up metrics collection for an agent around one shared Dropwizard MetricRegistry, and defines
 * the names that agent metrics are registered under. The constructor registers JVM memory,
 * garbage-collector and thread-state gauges plus a CPU gauge, optionally starts an InfluxDB
 * reporter, and serves the registry in Prometheus format under /metrics when the Jetty host has a
 * handler. resetMetrics pushes final values to InfluxDB, logs a dump of the registry and then
 * removes every metric whose name starts with "agent". shutdown stops the reporter and the
 * scheduler thread created in the constructor.
 */
package app.metrics;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Snapshot;
import com.codahale.metrics.jvm.CachedThreadStatesGaugeSet;
import com.codahale.metrics.jvm.GarbageCollectorMetricSet;
import com.codahale.metrics.jvm.MemoryUsageGaugeSet;
import com.codahale.metrics.jvm.ThreadDeadlockDetector;
import com.izettle.metrics.influxdb.InfluxDbHttpSender;
import com.izettle.metrics.influxdb.InfluxDbReporter;
import com.sun.jna.Platform;

import io.netty.util.concurrent.DefaultThreadFactory;
import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.dropwizard.DropwizardExports;
import io.prometheus.client.exporter.MetricsServlet;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;

import app.rest.JettyServerHost;
import hsw.util.DurationFormatter;

/**
 * Metrics to keep track of agent output.
 */
public class AgentMetrics {
    private static final int DEFAULT_INFLUX_PORT = 8086;

    public static final Duration REPORT_INTERVAL = Duration.ofSeconds(10);

    // Aggregate gauges for scenarios (test groups) in Commander:
    @NotNull
    public static final String COMMANDER_AGENTS_CONNECTED_GAUGE = "commander_agents_connected_gauge";

    // Gauge for the index of the scenario stage in progress
    @NotNull
    public static final String COMMANDER_SCENARIO_STAGE_INDEX_GAUGE = "commander_scenario_stage_index_gauge";

    // Connect operation metrics:
    public static final String AGENT_CONNECT_FAILED_COUNT = "agent_connect_failed_count";
    public static final String AGENT_CONNECT_SUCCESSFUL_COUNT = "agent_connect_successful_count";
    public static final String AGENT_CONNECTION_COUNT = "agent_connection_count";

    // Publish operation outgoing metrics:
    public static final String AGENT_PUBLISH_OUTGOING_COUNT = "agent_publish_outgoing_count";
    public static final String AGENT_PUBLISH_SUCCESSFUL_COUNT = "agent_publish_successful_count";
    public static final String AGENT_PUBLISH_ERROR_COUNT = "agent_publish_error_count";

    // Publish operation incoming metrics:
    public static final String AGENT_PUBLISH_INCOMING_COUNT = "agent_publish_incoming_count";

    // Subscribe operation metrics:
    public static final String AGENT_SUBSCRIBE_OUTGOING_COUNT = "agent_subscribe_outgoing_count";
    public static final String AGENT_SUBSCRIBE_SUCCESSFUL_COUNT = "agent_subscribe_successful_count";
    public static final String AGENT_SUBSCRIBE_FAILED_COUNT = "agent_subscribe_failed_count";

    // Unsubscribe operation metrics:
    public static final String AGENT_UNSUBSCRIBE_OUTGOING_COUNT = "agent_unsubscribe_outgoing_count";
    public static final String AGENT_UNSUBSCRIBE_SUCCESSFUL_COUNT = "agent_unsubscribe_successful_count";
    public static final String AGENT_UNSUBSCRIBE_FAILED_COUNT = "agent_unsubscribe_failed_count";

    // Histogram
    public static final String AGENT_END_TO_END_LATENCY_HISTOGRAM = "agent_end_to_end_latency_histogram";

    // Meter metrics:
    @NotNull
    public static final String AGENT_CONNECT_OUTGOING_METER = "agent_connect_outgoing_meter";
    @NotNull
    public static final String AGENT_CONNECT_SUCCESSFUL_METER = "agent_connect_successful_meter";
    @NotNull
    public static final String AGENT_CONNECT_FAILED_METER = "agent_connect_failed_meter";

    @NotNull
    public static final String AGENT_SUBSCRIBE_OUTGOING_METER = "agent_subscribe_outgoing_meter";
    @NotNull
    public static final String AGENT_SUBSCRIBE_SUCCESSFUL_METER = "agent_subscribe_successful_meter";
    @NotNull
    public static final String AGENT_SUBSCRIBE_FAILED_METER = "agent_subscribe_failed_meter";

    @NotNull
    public static final String AGENT_UNSUBSCRIBE_OUTGOING_METER = "agent_unsubscribe_outgoing_meter";
    @NotNull
    public static final String AGENT_UNSUBSCRIBE_SUCCESSFUL_METER = "agent_unsubscribe_successful_meter";
    @NotNull
    public static final String AGENT_UNSUBSCRIBE_FAILED_METER = "agent_unsubscribe_failed_meter";

    // Outgoing metrics for PUBLISH messages:
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_OUTGOING_METER = "agent_publish_qos_0_outgoing_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_SUCCESSFUL_METER = "agent_publish_qos_0_successful_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_FAILED_METER = "agent_publish_qos_0_failed_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_OUTGOING_PAYLOAD_METER = "agent_publish_qos_0_outgoing_payload_meter";


    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_OUTGOING_METER = "agent_publish_qos_1_outgoing_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_SUCCESSFUL_METER = "agent_publish_qos_1_successful_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_FAILED_METER = "agent_publish_qos_1_failed_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_OUTGOING_PAYLOAD_METER = "agent_publish_qos_1_outgoing_payload_meter";


    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_OUTGOING_PAYLOAD_METER = "agent_publish_qos_2_outgoing_payload_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_SUCCESSFUL_METER = "agent_publish_qos_2_successful_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_FAILED_METER = "agent_publish_qos_2_failed_meter";
    /**
     * Holds the same string as the QoS 2 outgoing payload meter name, so both constants address
     * one registry entry; registering a metric under each of them would throw, since
     * MetricRegistry rejects a name that already exists.
     */
    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_OUTGOING_PAYLOAD_METER_ALIAS = AGENT_PUBLISH_QOS_2_OUTGOING_PAYLOAD_METER;


    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_OUTGOING_METER = "agent_publish_total_outgoing_meter";
    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_SUCCESSFUL_METER = "agent_publish_total_successful_meter";
    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_FAILED_METER = "agent_publish_total_failed_meter";
    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_OUTGOING_PAYLOAD_METER = "agent_publish_total_outgoing_payload_meter";

    // Incoming metrics for PUBLISH messages:
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_INCOMING_METER = "agent_publish_qos_0_incoming_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_0_INCOMING_PAYLOAD_METER = "agent_publish_qos_0_incoming_payload_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_INCOMING_METER = "agent_publish_qos_1_incoming_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_1_INCOMING_PAYLOAD_METER = "agent_publish_qos_1_incoming_payload_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_INCOMING_METER = "agent_publish_qos_2_incoming_meter";
    @NotNull
    public static final String AGENT_PUBLISH_QOS_2_INCOMING_PAYLOAD_METER = "agent_publish_qos_2_incoming_payload_meter";
    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_INCOMING_METER = "agent_publish_total_incoming_meter";
    @NotNull
    public static final String AGENT_PUBLISH_TOTAL_INCOMING_PAYLOAD_METER = "agent_publish_total_incoming_payload_meter";

    // Misc outgoing metrics:
    @NotNull
    public static final String AGENT_DISCONNECT_OUTGOING_METER = "agent_disconnect_outgoing_meter";

    /**
     * The CPU gauge is registered under this name in the constructor; because the name starts with
     * "agent", resetMetrics removes it along with the other agent metrics.
     */
    public static final String AGENT_CPU_TOTAL = "agent_cpu_total";

    /**
     * Number of synchronous InfluxDB reports that resetMetrics sends before it clears the agent
     * metrics.
     */
    public static final int FLUSH_COUNT = 3;

    /**
     * Servlet path where the Prometheus text export of the registry is mounted.
     */
    public static final String METRICS_PATH = "/metrics";
    /**
     * dumpMetrics selects histograms by the prefix "agent_timer", which matches every name built
     * with this prefix.
     */
    public static final String TIMER_PREFIX = "agent_timer_";

    @NotNull
    private final static Logger LOG = LoggerFactory.getLogger(AgentMetrics.class);

    /**
     * The InfluxDB sender's time-outs, handed to it in the milliseconds it takes (its TimeUnit is
     * the precision of the points).
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    /**
     * Converted before use, so 30 seconds reaches the sender as 30000 milliseconds, cast to int.
     */
    public static final int READ_TIMEOUT_SECONDS = 30;

    /**
     * The caller's registry; every metric registered here goes into it, and the same instance
     * feeds both the InfluxDB reporter and the Prometheus export.
     */
    @NotNull
    private final MetricRegistry metricRegistry;

    /**
     * Remains null when no InfluxDB config is given, when the URI or database is missing, or when
     * building the reporter throws; every use checks for null first.
     */
    @Nullable
    private InfluxDbReporter influxDbReporter;

    /**
     * A single thread named "swarm.metrics", handed to the CPU load monitor and shut down by
     * shutdown().
     */
    @NotNull
    private final ScheduledExecutorService scheduler;

    public AgentMetrics(@NotNull MetricRegistry metricRegistry,
                        @NotNull JettyServerHost jettyServerHost,
                        @Nullable InfluxReporterConfig influxReportConfig) {
        this.metricRegistry = metricRegistry;
        // registerAll throws IllegalArgumentException if any of these names already exists, so
        // constructing a second instance on the same registry fails at this point.
        metricRegistry.registerAll(new MemoryUsageGaugeSet(ManagementFactory.getMemoryMXBean(), ManagementFactory.getMemoryPoolMXBeans()));
        metricRegistry.registerAll(new GarbageCollectorMetricSet(ManagementFactory.getGarbageCollectorMXBeans()));

        final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
        // Thread states are read through a cache with a ten-second lifetime, so reading the gauges
        // more often than that does not take a new thread snapshot each time.
        metricRegistry.registerAll(new CachedThreadStatesGaugeSet(threadMXBean, new ThreadDeadlockDetector(threadMXBean), 10, TimeUnit.SECONDS));

        // Created before the try block because the CPU monitor needs it, and created even if the
        // OS metrics turn out to be unsupported, so shutdown() always has a scheduler to stop.
        scheduler = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("swarm.metrics"));

        // On a platform where OSHI throws UnsupportedOperationException, no CPU gauge is
        // registered and construction continues with the JVM metrics only.
        try {
            final SystemInfo systemInfo = new SystemInfo();
            final HardwareAbstractionLayer hardware = systemInfo.getHardware();

            // The monitor gets the shared scheduler, and the gauge registered below reads its
            // system ticks.
            final CpuLoadMonitor cpuLoadMonitor = new CpuLoadMonitor(hardware, scheduler);

            // Add a custom metric to the metric registry for cpu info:
            metricRegistry.register(AGENT_CPU_TOTAL, new CpuLoadGauge(3,
                    TimeUnit.SECONDS, cpuLoadMonitor.getSystemTicks(), AgentMetrics.AGENT_CPU_TOTAL));
        }
        catch (UnsupportedOperationException ex) {
            // Logged at debug level because a missing CPU gauge is an expected outcome on some
            // platforms, not an error.
            LOG.debug("Operating system {} is not supported for extended OS metrics", Platform.getOSType());
        }

        // InfluxDB reporting is optional; with a null config only the JVM, CPU and Prometheus
        // parts are set up.
        if (influxReportConfig != null) {
            configureInfluxDb(metricRegistry, influxReportConfig);
        }

        // A null handler means no HTTP context exists, and then no /metrics endpoint is added.
        final ServletContextHandler context = jettyServerHost.getHandler();

        if (context != null) {
            // A dedicated CollectorRegistry, not the Prometheus default one, so the servlet serves
            // only the metrics exported from this Dropwizard registry, converted on each scrape.
            final CollectorRegistry collectorRegistry = new CollectorRegistry();
            collectorRegistry.register(new DropwizardExports(metricRegistry));

            context.addServlet(new ServletHolder(new MetricsServlet(collectorRegistry)), METRICS_PATH);
            LOG.info("Reporting metrics on Http Endpoint: {}", METRICS_PATH);
        }
    }

    private void configureInfluxDb(@NotNull MetricRegistry metricRegistry,
                                   @NotNull InfluxReporterConfig influxReportConfig) {
        String uriString = influxReportConfig.getUri();
        String database = influxReportConfig.getDatabase();

        // Without a URI and a database there is no InfluxDB sender to initialize:
        if (uriString != null && database != null) {
            String auth = influxReportConfig.getAuth();
            String prefix = influxReportConfig.getPrefix();

            try {
                URI influxUri = URI.create(uriString);
                int port = influxUri.getPort() == -1 ? DEFAULT_INFLUX_PORT : influxUri.getPort();
                // TimeUnit.SECONDS sets the precision of the written points; the two timeouts are
                // passed in milliseconds, as the field comment describes.
                InfluxDbHttpSender influxSender = new InfluxDbHttpSender(influxUri.getScheme(), influxUri.getHost(), port,
                        database, auth, TimeUnit.SECONDS, (int) TimeUnit.SECONDS.toMillis(CONNECT_TIMEOUT_SECONDS),
                        (int) TimeUnit.SECONDS.toMillis(READ_TIMEOUT_SECONDS),
                        prefix);
                // The configured tags are set on the sender, so they apply to every point it
                // writes.
                influxSender.setTags(influxReportConfig.getTags());

                // Rates are reported per second and durations in milliseconds; every metric passes
                // the filter, gauges are sent individually, and metrics that have not changed are
                // still sent on each report.
                influxDbReporter = InfluxDbReporter.forRegistry(metricRegistry)
                        .convertRatesTo(TimeUnit.SECONDS)
                        .convertDurationsTo(TimeUnit.MILLISECONDS)
                        .filter(MetricFilter.ALL)
                        .groupGauges(false)
                        .skipIdleMetrics(false)
                        .build(influxSender);

                // Start reporting
                final Duration reportInterval = influxReportConfig.getInterval();

                if (influxDbReporter != null) {
                    // The interval comes from the config, not from REPORT_INTERVAL; it is
                    // converted to nanoseconds so sub-second intervals keep their precision.
                    influxDbReporter.start(reportInterval.toNanos(), TimeUnit.NANOSECONDS);
                }
            } catch (Exception e) {
                // Any failure, such as URI.create rejecting a malformed string, is logged and
                // construction continues; if the failure happens after the builder has run, the
                // field already holds a reporter that was never started.
                LOG.error("Failed to initialize InfluxDB " +
                        "sender", e);
            }
        } else {
            // Logged at trace level because running without InfluxDB is a normal setup.
            LOG.trace("InfluxDB sender not configured, will not report metrics.");
        }
    }

    @NotNull
    public MetricRegistry getRegistry() {
        // Returns the registry passed to the constructor, including everything it registered.
        return metricRegistry;
    }

    public void resetMetrics() {
        LOG.info("Resetting agent metrics.");

        // Report the final metrics

        if (influxDbReporter != null) {
            // Reports run on the calling thread, so the final values reach InfluxDB before the
            // metrics are removed below.
            for (int i = 0; i < FLUSH_COUNT; i++) {
                influxDbReporter.report();
            }
        }

        // Dumping must come before the removal so that the log shows the final values; afterwards
        // only non-agent metrics such as the JVM gauges remain registered.
        dumpMetrics();

        // Remove all agent metrics from the registry
        metricRegistry.removeMatching((name, metric) -> name.startsWith("agent"));
    }

    /**
     * Stops the InfluxDB reporter and the metrics scheduler.
     */
    public void shutdown() {
        // Stopping the reporter ends its scheduled reports; resetMetrics can still call report()
        // on it directly.
        if (influxDbReporter != null) {
            influxDbReporter.stop();
        }

        // shutdown() does not wait for running tasks, so a CPU sample in progress may still finish
        // after this returns.
        scheduler.shutdown();
    }

    private void dumpMetrics() {
        // Left-aligns the name in a 65-character column followed by the value; a longer name
        // pushes the value right instead of being cut off.
        final String format = "%-65s%s";

        final StringBuilder builder = new StringBuilder();
        builder.append("COUNTERS:\n");
        // Lists every counter in the registry, not only the agent ones.
        for (final Map.Entry<String, Counter> entry : metricRegistry.getCounters().entrySet()) {
            builder.append(String.format(format, entry.getKey(), entry.getValue().getCount()));
            builder.append("\n");
        }

        builder.append("GAUGES:\n");
        for (final Map.Entry<String, Gauge> entry : metricRegistry.getGauges().entrySet()) {
            builder.append(String.format(format, entry.getKey(), entry.getValue().getValue()));
            builder.append("\n");
        }

        builder.append("METERS:\n");
        // Each meter adds two lines: its total event count and its mean rate in events per second
        // since the meter was created.
        for (final Map.Entry<String, Meter> entry : metricRegistry.getMeters().entrySet()) {
            builder.append(String.format(format, entry.getKey() + " count", entry.getValue().getCount()));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " meanRate", entry.getValue().getMeanRate()));
            builder.append("\n");
        }

        builder.append("TIMERS:\n");
        // Only histograms whose names start with "agent_timer" are listed, so the end-to-end
        // latency histogram, whose name lacks that prefix, does not appear in the dump.
        for (final Map.Entry<String, Histogram> entry : metricRegistry.getHistograms((name, metric) -> name.startsWith("agent_timer")).entrySet()) {
            // One snapshot serves all the percentiles below, so they describe the same set of
            // samples.
            final Snapshot snapshot = entry.getValue().getSnapshot();
            builder.append(String.format(format, entry.getKey() + " 99th", DurationFormatter.format(snapshot.get99thPercentile())));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " 95th", DurationFormatter.format(snapshot.get95thPercentile())));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " 75th", DurationFormatter.format(snapshot.get75thPercentile())));
            builder.append("\n");
            // The median is the 50th percentile.
            builder.append(String.format(format, entry.getKey() + " 50th", DurationFormatter.format(snapshot.getMedian())));
            builder.append("\n");
            // The count comes from the histogram itself, covering every recorded update rather
            // than only the samples held in the snapshot.
            builder.append(String.format(format, entry.getKey() + " count", entry.getValue().getCount()));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " min", DurationFormatter.format(snapshot.getMin())));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " max", DurationFormatter.format(snapshot.getMax())));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " mean", DurationFormatter.format(snapshot.getMean())));
            builder.append("\n");
            builder.append(String.format(format, entry.getKey() + " stdDev", DurationFormatter.format(snapshot.getStdDev())));
            builder.append("\n");
        }

        // The text is built even when debug logging is disabled, because concatenation happens
        // before the logger is called.
        LOG.debug("Final Metrics:\n" + builder);
    }
}
