/*
 * Boots one in-process runner holding an agent and a commander in REST mode, then exercises the
 * REST API with plain HTTP calls and asserts on status codes and JSON bodies. startRestMode runs
 * once before all tests and stores the base URL in a static field that every helper reads, so the
 * helpers only work after it has finished. Requests go through send, which wraps each response in
 * a Reply, and assertError checks the first entry of the reply's errors array. await polls a
 * condition every 100 ms for up to 30 seconds. After each test the commander must report READY
 * again, so a run from one test does not carry into the next.
 */
package app.rest;

import app.cli.CommandLineArgs;
import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.metrics.InfluxReporterConfig;
import app.rest2.HttpListener;
import app.rest2.RestConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hivemq.swarm.SwarmRunner;
import commander.CommanderMode;
import hsw.config.RuntimeConfiguration;
import hsw.env.EnvReader;
import licensing.ioc.DaggerLicensingComponent;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts an agent and a REST-mode commander in one SwarmRunner, as Main does, against the MQTT
 * broker on 127.0.0.1:1883, and drives the REST API over HTTP.
 */
class RestModeTest {

    /**
     * Shared by all tests and helpers: the mapper writes upload bodies and parses every non-empty
     * response.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Set once at the end of startRestMode and null until then, so the helpers depend on that
     * setup having completed.
     */
    private static String base;

    @TempDir
    static Path home;

    @BeforeAll
    static void startRestMode() throws Exception {
        final int restPort = freePort();
        // The agent port is used twice below, as the agent's bind port and in the commander's
        // agent slot, which is how the commander reaches the agent in the same process.
        final int agentPort = freePort();
        final File scenarioDir = Files.createDirectories(home.resolve("scenario")).toFile();
        // Agent and commander share this one configuration; the commander runs in REST mode, and
        // the REST listener binds to restPort on loopback.
        final RuntimeConfiguration config = RuntimeConfiguration.builder()
                .withAgentConfig(CommunicationEndpoint.builder().withBindAddress("127.0.0.1").withBindPort(agentPort).build())
                .withCommanderConfig(CommanderConfig.builder()
                        .withAgents(List.of(new AgentSlot("127.0.0.1", agentPort))).withMode(CommanderMode.REST).build())
                .withRestConfig(RestConfig.builder().withEnabled(true)
                        .withHttpListeners(List.of(new HttpListener(true, "127.0.0.1", restPort))).build())
                .withMetricsConfig(InfluxReporterConfig.defaultConfig())
                .withScenarioDirectory(scenarioDir)
                .withScenarioDependenciesDirectory(Files.createDirectories(home.resolve("deps")).toFile())
                .build();
        // Environment provider with no variables: the map is empty and every lookup returns null,
        // so the license loader gets nothing from the process environment.
        final EnvReader env = new EnvReader(new EnvReader.Provider() {
            @Override
            public Map<String, String> getEnvironment() {
                return Map.of();
            }

            @Override
            public String getEnv(final String name) {
                return null;
            }
        });
        // Blocks until the runner's start future completes and fails setup if that takes more than
        // 30 seconds; base is set only after that.
        SwarmRunner.builder()
                .setConfig(config)
                .setLicense(DaggerLicensingComponent.builder().withLicenseDirectory(Files.createDirectories(home.resolve("license")).toFile())
                        .withEnvReader(env).build().getLicenseLoader())
                .setCommandLineConfig(new CommandLineArgs())
                .build()
                .start().get(30, TimeUnit.SECONDS);
        base = "http://127.0.0.1:" + restPort;
    }

    /**
     * Runs after every test; waiting for READY keeps the next test from starting a run while the
     * commander is still busy with the previous one.
     */
    @AfterEach
    void awaitReady() throws Exception {
        await(() -> "READY".equals(get("/commander").body.get("commander-status").asText()));
    }

    /**
     * Walks one scenario through upload, list, download and delete, and checks the error replies
     * for a duplicate name, a scenario that fails validation and a non-numeric id.
     */
    @Test
    void scenarioLibrary() throws Exception {
        final String content = scenario("lib", 1, "0s");
        final Reply upload = upload("library", content);
        assertEquals(200, upload.status, upload.text);
        final int id = upload.body.get("scenario-id").asInt();
        assertEquals("library", upload.body.get("scenario-name").asText());

        final Reply list = get("/scenarios");
        assertEquals(200, list.status);
        // Matches the raw text, so the id and the name must appear next to each other in this
        // order in the listing JSON.
        assertTrue(list.text.contains("\"scenario-id\":" + id + ",\"scenario-name\":\"library\""), list.text);

        final Reply download = get("/scenarios/" + id);
        assertEquals(200, download.status);
        // Download returns the uploaded XML base64-encoded, and decoding it must reproduce the
        // exact string; the type comes back as 'XML' although upload sent 'xml'.
        assertEquals(content, new String(Base64.getDecoder().decode(download.body.get("scenario").asText()), StandardCharsets.UTF_8));
        assertEquals("XML", download.body.get("scenario-type").asText());

        assertError(upload("library", content), 409, "Can not upload scenario.", "Scenario with name 'library' already exists");
        // Only the start of the detail is compared, because the validation message continues after
        // 'Invalid Scenario: '.
        assertError(upload("broken", "<scenario><nope/></scenario>"), 409, "Can not upload scenario.", "Invalid Scenario: ");
        assertError(get("/scenarios/abc"), 400, "Bad Request.", "Id 'abc' is not an integer.");

        assertEquals(204, send("DELETE", "/scenarios/" + id, null).status);
        // After a 204 delete, the same id answers 404.
        assertError(get("/scenarios/" + id), 404, "Not Found.", "Scenario with id '" + id + "' was not found.");
    }

    /**
     * Runs a scenario with 10 publishes and a 3-second delay stage, checks bad start requests,
     * then follows the run to FINISHED.
     */
    @Test
    void runFollowedToFinishedWithMetrics() throws Exception {
        final int scenarioId = upload("short", scenario("short", 10, "3s")).body.get("scenario-id").asInt();
        // The scenario id travels as a JSON string: an unknown numeric id gives 404 and a
        // non-numeric one gives 400.
        assertError(send("POST", "/runs", "{\"scenario-id\":\"999\"}"), 404, "Requested Resource Not Found.", "Scenario with id '999' was not found.");
        assertError(send("POST", "/runs", "{\"scenario-id\":\"x1\"}"), 400, "Bad Request.", "Scenario-id 'x1' is not an integer.");

        final Reply start = send("POST", "/runs", "{\"scenario-id\":\"" + scenarioId + "\"}");
        assertEquals(200, start.status, start.text);
        assertEquals("STARTING", start.body.get("run-status").asText());
        final int runId = start.body.get("run-id").asInt();
        // Starting the same scenario again while the first run is in progress is refused with 409.
        assertError(send("POST", "/runs", "{\"scenario-id\":\"" + scenarioId + "\"}"), 409, "Can not start run.", "The scenario is already in progress.");
        assertEquals(String.valueOf(runId), get("/commander").body.get("run-id").asText());

        // read while the run is in its delay stage: the agent's metrics are reset when it restarts
        await(() -> publishedCount() >= 10);

        // Polled until FINISHED, so the run has passed all three stages and its stage text carries
        // '(3/3)'.
        await(() -> "FINISHED".equals(get("/runs/" + runId).body.get("run-status").asText()));
        final Reply run = get("/runs/" + runId);
        assertEquals(scenarioId, run.body.get("scenario-id").asInt());
        assertTrue(run.body.get("scenario-stage").asText().contains("(3/3)"), run.text);
        // The trailing comma keeps run id 1 from also matching the text of run 10 or 12.
        assertTrue(get("/runs").text.contains("\"run-id\":" + runId + ","));
        assertError(get("/runs/abc"), 400, "Bad Request.", "Id 'abc' is not an integer.");
    }

    /**
     * A 60-second delay keeps the run in progress while it is stopped; the test also checks that
     * status values are case-sensitive and that a run in progress cannot be deleted.
     */
    @Test
    void stopRun() throws Exception {
        final int scenarioId = upload("long", scenario("long", 1, "60s")).body.get("scenario-id").asInt();
        final int runId = send("POST", "/runs", "{\"scenario-id\":\"" + scenarioId + "\"}").body.get("run-id").asInt();
        // Waits for the commander, not the run, to report RUNNING before sending the stop.
        await(() -> "RUNNING".equals(get("/commander").body.get("commander-status").asText()));

        // Lower-case 'stopping' is refused with 400, while 'STOPPING' below is accepted.
        assertError(send("PATCH", "/runs/" + runId, "{\"run-status\":\"stopping\"}"), 400, "Bad Request.", "Can not set the status of the run to 'stopping'.");
        assertError(send("DELETE", "/runs/" + runId, null), 409, "Can't delete run.", "Run with id '" + runId + "' is in progress.");
        final Reply stop = send("PATCH", "/runs/" + runId, "{\"run-status\":\"STOPPING\"}");
        assertEquals(200, stop.status, stop.text);
        assertEquals("STOPPING", stop.body.get("run-status").asText());

        await(() -> "STOPPED".equals(get("/runs/" + runId).body.get("run-status").asText()));
        // Once the run is STOPPED, another stop is a 409 conflict and delete succeeds with 204.
        assertError(send("PATCH", "/runs/" + runId, "{\"run-status\":\"STOPPING\"}"), 409, "Can not stop run.", "Run with id '" + runId + "' is not in progress.");
        assertEquals(204, send("DELETE", "/runs/" + runId, null).status);
        assertError(get("/runs/" + runId), 404, "Requested Resource Not Found.", "Run with id '" + runId + "' was not found.");
    }

    /**
     * Three stages: connect and publish, wait, disconnect.
     */
    private static String scenario(final String name, final int publishes, final String delay) {
        return "<scenario>"
                + "<brokers><broker id=\"b1\"><address>127.0.0.1</address><port>1883</port></broker></brokers>"
                + "<clientGroups><clientGroup id=\"cg1\"><clientIdPattern>" + name + "-[0-9]</clientIdPattern><count>1</count></clientGroup></clientGroups>"
                + "<topicGroups><topicGroup id=\"tg1\"><topicNamePattern>rest-test/" + name + "-[0-9]</topicNamePattern><count>1</count></topicGroup></topicGroups>"
                + "<stages>"
                + "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/><publish topicGroup=\"tg1\" count=\"" + publishes + "\" message=\"m\"/></lifecycle></stage>"
                + "<stage id=\"s2\"><lifecycle id=\"l2\" clientGroup=\"cg1\"><delay duration=\"" + delay + "\"/></lifecycle></stage>"
                + "<stage id=\"s3\"><lifecycle id=\"l3\" clientGroup=\"cg1\"><disconnect/></lifecycle></stage>"
                + "</stages></scenario>";
    }

    private static double publishedCount() throws Exception {
        // Reads the plain-text metrics page directly rather than through send, because that page
        // is not JSON.
        final String text = HTTP.send(HttpRequest.newBuilder(URI.create(base + "/metrics")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // Multiline mode lets ^ and $ match a single line 'agent_publish_outgoing_count <value>',
        // and the value is parsed as a double, so '10.0' gives 10.0. A page without that line
        // counts as 0, so await keeps polling.
        final Matcher matcher = Pattern.compile("(?m)^agent_publish_outgoing_count (\\S+)$").matcher(text);
        return matcher.find() ? Double.parseDouble(matcher.group(1)) : 0;
    }

    private static Reply upload(final String name, final String xml) throws Exception {
        // The XML goes base64-encoded inside the JSON body with type 'xml'; the field order of
        // Map.of does not matter because the fields are named.
        final String body = JSON.writeValueAsString(Map.of("scenario-name", name, "scenario-type", "xml",
                "scenario", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8))));
        return send("POST", "/scenarios", body);
    }

    /**
     * Expects an 'errors' array in the body. The title must match exactly, but the detail only has
     * to start with the given text.
     */
    private static void assertError(final Reply reply, final int status, final String title, final String detail) {
        assertEquals(status, reply.status, reply.text);
        final JsonNode error = reply.body.get("errors").get(0);
        assertEquals(title, error.get("title").asText());
        assertTrue(error.get("detail").asText().startsWith(detail), reply.text);
    }

    private static Reply get(final String path) throws Exception {
        return send("GET", path, null);
    }

    private static Reply send(final String method, final String path, final String json) throws Exception {
        // Every request carries Content-Type application/json, including GET and DELETE; a null
        // json sends an empty body.
        final HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .build();
        final HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        final String text = response.body();
        // An empty response, such as the 204 from delete, leaves body null, so callers read body
        // only where content is expected.
        return new Reply(response.statusCode(), text, text.isEmpty() ? null : JSON.readTree(text));
    }

    /**
     * Keeps the raw text for assertion messages and substring checks, next to the parsed tree used
     * for field lookups.
     */
    private static final class Reply {
        final int status;
        final String text;
        final JsonNode body;

        Reply(final int status, final String text, final JsonNode body) {
            this.status = status;
            this.text = text;
            this.body = body;
        }
    }

    /**
     * A condition that may throw, so a poll can make HTTP calls.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Checks first and sleeps only after a failed check, so a condition that is already true
     * returns at once; the deadline is tested before each sleep and fails the test with 'timed
     * out'.
     */
    private static void await(final Check check) throws Exception {
        final long end = System.currentTimeMillis() + 30_000;
        while (!check.ok()) {
            assertFalse(System.currentTimeMillis() > end, "timed out");
            Thread.sleep(100);
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the operating system pick an unused port; the socket closes on return so
        // that the runner can bind the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
