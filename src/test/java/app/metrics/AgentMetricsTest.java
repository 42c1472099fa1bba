/*
 * Tests AgentMetrics in two ways. resetMetrics drops the agent's metrics but keeps commander and
 * JVM gauges. With an Influx reporter configured, registry values reach a local influxd. The
 * second test starts influxd on free loopback ports, waits until it answers /ping, creates the
 * database and polls a query until the reported count appears. It is skipped when no influxd is
 * installed.
 */
package app.metrics;

import app.rest.JettyServerHost;
import app.rest2.RestConfig;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class AgentMetricsTest {

    /**
     * One HttpClient is shared by all requests.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @TempDir
    Path dir;

    @Test
    void resetRemovesOnlyAgentMetrics() {
        // A null Influx config means no reporter is started.
        final AgentMetrics metrics = new AgentMetrics(new MetricRegistry(), new JettyServerHost(RestConfig.defaults()), null);
        try {
            final MetricRegistry registry = metrics.getRegistry();
            registry.counter("agent_publish_outgoing_count").inc(3);
            registry.meter("agent_publish_total_outgoing_meter").mark();
            registry.histogram(AgentMetrics.TIMER_PREFIX + "t1").update(1_000_000);
            // A commander gauge, which resetMetrics must leave in place.
            registry.register(AgentMetrics.COMMANDER_AGENTS_CONNECTED_GAUGE, (Gauge<Integer>) () -> 1);
            // The constructor registers the CPU gauge, so the registry holds agent metrics before
            // any are added here.
            assertTrue(registry.getNames().contains(AgentMetrics.AGENT_CPU_TOTAL));

            metrics.resetMetrics();

            // No name starting with "agent" is left, including the constructor's own gauges.
            assertTrue(registry.getNames().stream().noneMatch(name -> name.startsWith("agent")), registry.getNames().toString());
            assertTrue(registry.getNames().contains(AgentMetrics.COMMANDER_AGENTS_CONNECTED_GAUGE));
            // JVM heap gauges stay registered.
            assertTrue(registry.getNames().stream().anyMatch(name -> name.startsWith("heap.")));
        } finally {
            metrics.shutdown();
        }
    }

    @Test
    void reportsToInfluxDb() throws Exception {
        final File influxd = new File("/usr/bin/influxd");
        // assumeTrue skips the test, rather than failing it, when influxd is absent.
        assumeTrue(influxd.canExecute(), "influxd is not installed");
        final int port = freePort();
        // Two free ports: one for the top-level bind address and one for the HTTP API. Meta, data
        // and WAL files go under the temporary directory.
        Files.writeString(dir.resolve("influxdb.conf"), String.join("\n",
                "reporting-disabled = true",
                "bind-address = \"127.0.0.1:" + freePort() + "\"",
                "[meta]", "dir = \"" + dir.resolve("meta") + "\"",
                "[data]", "dir = \"" + dir.resolve("data") + "\"", "wal-dir = \"" + dir.resolve("wal") + "\"",
                "[http]", "bind-address = \"127.0.0.1:" + port + "\"", "log-enabled = false", ""));
        final Process process = new ProcessBuilder(influxd.getPath(), "-config", dir.resolve("influxdb.conf").toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("influxd.log").toFile()).start();
        AgentMetrics metrics = null;
        try {
            final String base = "http://127.0.0.1:" + port;
            // /ping answers 204 once influxd is ready; status gives -1 while it is not yet
            // listening.
            awaitTrue(() -> status(HttpRequest.newBuilder(URI.create(base + "/ping")).build()) == 204);
            // The database must exist before the reporter writes to it.
            assertEquals(200, status(HttpRequest.newBuilder(URI.create(base + "/query?q=" + encode("CREATE DATABASE swarm")))
                    .POST(HttpRequest.BodyPublishers.noBody()).build()));

            // Reports every 500 ms with tag agent=a1.
            final InfluxReporterConfig config = InfluxReporterConfig.builder()
                    .withHost(base).withDatabase("swarm").withInterval(Duration.ofMillis(500))
                    .withTags(Map.of("agent", "a1")).build();
            metrics = new AgentMetrics(new MetricRegistry(), new JettyServerHost(RestConfig.defaults()), config);
            metrics.getRegistry().counter("agent_publish_outgoing_count").inc(7);

            final URI query = URI.create(base + "/query?db=swarm&q=" + encode("SELECT * FROM agent_publish_outgoing_count"));
            // columns: time, agent (the tag), count, metricName
            awaitTrue(() -> body(query).contains("\"a1\",7,"));
        } finally {
            if (metrics != null) {
                metrics.shutdown();
            }
            process.destroy();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String encode(final String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * Any failure, such as a refused connection, becomes -1, so polling goes on.
     */
    private static int status(final HttpRequest request) {
        try {
            return HTTP.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
        } catch (final Exception e) {
            return -1;
        }
    }

    private static String body(final URI uri) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Checks every 200 ms and fails after about 20 seconds.
     */
    private static void awaitTrue(final Check check) throws Exception {
        final long end = System.currentTimeMillis() + 20_000;
        while (!check.ok()) {
            assertFalse(System.currentTimeMillis() > end, "timed out");
            Thread.sleep(200);
        }
    }
}
