/*
 * Builds the config resolver the way SwarmComponents wires it, over a temporary swarm home and an
 * in-memory environment map, and checks what resolve() returns or which ConfigException messages
 * it raises. Each test fills the shared env map and writes files before calling resolver(), which
 * parses the given command line and builds a fresh component on every call. One test can therefore
 * resolve several times with different inputs. The tests cover command line over environment over
 * config.xml, schema validation, environment parsing, an unlistable scenario directory and an
 * unknown commander mode.
 */
package app.swarm;

import app.cli.CommandLineArgs;
import app.commander2.AgentName;
import com.beust.jcommander.JCommander;
import hsw.config.ConfigException;
import hsw.config.ConfigResolver;
import hsw.config.RuntimeConfiguration;
import hsw.env.EnvReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Resolves the configuration through the resolver as SwarmComponents wires it for Main.
 */
class SwarmComponentsTest {

    @TempDir
    Path home;

    /**
     * Backs both methods of the EnvReader provider, so the process environment never reaches the
     * resolver and tests can add, remove or clear variables between resolutions.
     */
    private final Map<String, String> env = new HashMap<>();

    @BeforeEach
    void folders() throws Exception {
        // Each test gets the four directories the component builder binds; a test that needs one
        // missing or of another kind replaces it itself.
        for (final String name : List.of("config", "extensions", "scenario", "scenario-dependencies")) {
            Files.createDirectory(home.resolve(name));
        }
    }

    /**
     * Arguments go through JCommander as a command line would, so resolver("-S", path) sets the
     * scenario path option, while resolver() leaves every option at its default.
     */
    private ConfigResolver resolver(final String... cli) {
        final CommandLineArgs args = new CommandLineArgs();
        JCommander.newBuilder().addObject(args).build().parse(cli);
        final EnvReader envReader = new EnvReader(new EnvReader.Provider() {
            @Override
            public Map<String, String> getEnvironment() {
                return env;
            }

            @Override
            public String getEnv(final String name) {
                return env.get(name);
            }
        });
        return SwarmComponents.newSwarmComponentBuilder().bindEnvReader(envReader)
                .bindConfigDirectory(home.resolve("config").toFile())
                .bindExtensionDirectory(home.resolve("extensions").toFile())
                .bindScenarioDirectory(home.resolve("scenario").toFile())
                .bindScenarioDependenciesDirectory(home.resolve("scenario-dependencies").toFile())
                .bindCommandLineArgs(args).build().getConfigResolver();
    }

    /**
     * Writes a minimal scenario whose single broker "b" carries the given address, so broker()
     * reveals which of several scenario files the resolver chose.
     */
    private File scenario(final Path path, final String brokerAddress) throws Exception {
        Files.writeString(path, "<scenario><brokers><broker id=\"b\"><address>" + brokerAddress
                + "</address></broker></brokers></scenario>");
        return path.toFile();
    }

    /**
     * Overwrites config/config.xml, wrapping the body in the <swarm> root element.
     */
    private void configXml(final String body) throws Exception {
        Files.writeString(home.resolve("config/config.xml"), "<swarm>" + body + "</swarm>");
    }

    private static String broker(final RuntimeConfiguration config) {
        return config.getScenario().getBrokers().get(0).getAddress();
    }

    @Test
    void commandLineWinsOverEnvironmentWhichWinsOverFile() throws Exception {
        configXml("<commander><agents><agent><host>127.0.0.1</host><port>3881</port></agent></agents></commander>"
                + "<agent><bindAddress>127.0.0.1</bindAddress><bindPort>3881</bindPort></agent>"
                + "<metrics><influxDBHost>http://127.0.0.1:8086</influxDBHost><influxDB>file</influxDB></metrics>");
        // Only this scenario sits in the scenario directory; the env and CLI scenarios lie outside
        // it and are reached only through their paths.
        scenario(home.resolve("scenario/file.xml"), "file");
        final File envScenario = scenario(home.resolve("env.xml"), "env");
        final File cliScenario = scenario(home.resolve("cli.xml"), "cli");
        // An empty file is enough: the resolver lists it by its absolute path as an extension
        // agent name, as asserted below.
        Files.createFile(home.resolve("extensions/extension.jar"));
        env.put("SWARM_SCENARIO_PATH", envScenario.getPath());
        env.put("SWARM_AGENT_BIND_ADDRESS", "127.0.0.1");
        env.put("SWARM_AGENT_BIND_PORT", "4000");
        env.put("SWARM_INFLUXDB_HOST", "http://127.0.0.1:8086");
        env.put("SWARM_INFLUXDB_DATABASE", "env");

        // With all three sources present, -S picks "cli", the environment's 4000 beats the file's
        // 3881 and its "env" database beats "file".
        final RuntimeConfiguration all = resolver("-S", cliScenario.getPath()).resolve();
        assertEquals("cli", broker(all));
        assertEquals(4000, all.getAgentConfig().getBindPort());
        assertEquals("env", all.getMetricsConfig().getDatabase());
        assertEquals("127.0.0.1", all.getCommanderConfig().getAgents().get(0).getHost());
        assertEquals(List.of(home.resolve("extensions/extension.jar").toFile().getAbsolutePath()),
                all.getExtensionsConfig().getAgents().stream().map(AgentName::getName).collect(Collectors.toList()));
        assertEquals(home.resolve("scenario").toFile(), all.getScenarioDirectory());
        assertEquals(home.resolve("scenario-dependencies").toFile(), all.getScenarioDependenciesDirectory());

        // Without -S, SWARM_SCENARIO_PATH is next in line.
        assertEquals("env", broker(resolver().resolve()));

        // With no environment left, every value falls back to config.xml and the scenario
        // directory.
        env.clear();
        final RuntimeConfiguration fileOnly = resolver().resolve();
        assertEquals("file", broker(fileOnly));
        assertEquals(3881, fileOnly.getAgentConfig().getBindPort());
        assertEquals("file", fileOnly.getMetricsConfig().getDatabase());
    }

    @Test
    void configFileAgainstTheSchemaFails() throws Exception {
        // bindPort holds text where the schema needs a number, so validation against config.xsd
        // rejects the file.
        configXml("<agent><bindAddress>127.0.0.1</bindAddress><bindPort>port</bindPort></agent>");

        final ConfigException e = assertThrows(ConfigException.class, () -> resolver().resolve());
        // The message list is passed as failure text so a mismatch shows everything the resolver
        // reported.
        assertTrue(e.getMessages().get(0).startsWith("Could not validate '"), e.getMessages().toString());
        assertTrue(e.getMessages().get(0).contains("config.xsd"), e.getMessages().toString());
    }

    /**
     * SWARM_INFLUXDB_TAG_{SUFFIX} adds the tag {suffix}; a bad number or duration in a variable is
     * a configuration error, not a crash.
     */
    @Test
    void influxTagNamesAndBadNumbersInEnvironment() throws Exception {
        env.put("SWARM_AGENT_BIND_ADDRESS", "127.0.0.1");
        env.put("SWARM_AGENT_BIND_PORT", "4000");
        env.put("SWARM_INFLUXDB_HOST", "http://127.0.0.1:8086");
        env.put("SWARM_INFLUXDB_DATABASE", "env");
        // The suffix after SWARM_INFLUXDB_TAG_ becomes the tag name in lower case: HOSTNAME with
        // value "h1" gives the tag hostname=h1.
        env.put("SWARM_INFLUXDB_TAG_HOSTNAME", "h1");
        assertEquals(Map.of("hostname", "h1"), resolver().resolve().getMetricsConfig().getTags());

        // The other variables stay set, so the unparseable interval is the only fault in this
        // resolution.
        env.put("SWARM_INFLUXDB_INTERVAL", "abc");
        assertEquals(List.of("Invalid value 'abc' for SWARM_INFLUXDB_INTERVAL."),
                assertThrows(ConfigException.class, () -> resolver().resolve()).getMessages());

        env.remove("SWARM_INFLUXDB_INTERVAL");
        // With commander agents set, the bad retry count is the only reported message, although no
        // scenario is configured either.
        env.put("SWARM_COMMANDER_AGENTS", "127.0.0.1:3881");
        env.put("SWARM_COMMANDER_CONNECT_RETRIES", "abc");
        assertEquals(List.of("Invalid value 'abc' for SWARM_COMMANDER_CONNECT_RETRIES."),
                assertThrows(ConfigException.class, () -> resolver().resolve()).getMessages());
    }

    @Test
    void scenarioDirectoryThatCannotBeListedHoldsNoScenario() throws Exception {
        // Replacing the directory with a plain file of the same name makes listing it fail; the
        // resolver treats that as holding no scenario rather than raising an error of its own.
        Files.delete(home.resolve("scenario"));
        Files.createFile(home.resolve("scenario"));
        // Commander agents make a scenario required, which is what surfaces the missing one.
        env.put("SWARM_COMMANDER_AGENTS", "127.0.0.1:3881");

        assertEquals(List.of("Scenario must be configured for the Commander."),
                assertThrows(ConfigException.class, () -> resolver().resolve()).getMessages());
    }

    @Test
    void unknownCommanderModeInEnvironmentFails() {
        env.put("SWARM_COMMANDER_AGENTS", "127.0.0.1:3881");
        // "fast" is no mode the resolver can parse; the result is a ConfigException with one
        // message, not an uncaught exception.
        env.put("SWARM_COMMANDER_MODE", "fast");

        final ConfigException e = assertThrows(ConfigException.class, () -> resolver().resolve());
        assertEquals(List.of("Unable to parse Commander mode 'fast'."), e.getMessages());
    }
}
