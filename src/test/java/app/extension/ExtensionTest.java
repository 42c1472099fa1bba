/*
 * Builds extension jars at test time by compiling the Java sources held in the two string
 * constants. One test joins the components as Main does and runs a whole local swarm against a
 * password-protected mosquitto broker. The scenario uses the extension's payload generator and
 * security provider, and a Paho subscriber checks the payloads that arrive. The other test shows
 * that ExtensionLoader refuses a jar with no ExtensionMain service entry. buildJar must run before
 * the configuration is resolved, because the extensions directory has to hold the jar by then.
 */
package app.extension;

import com.codahale.metrics.MetricRegistry;
import com.hivemq.swarm.SwarmRunner;
import com.hivemq.swarm.extension.sdk.ExtensionMain;

import app.cli.CommandLineArgs;
import app.commander2.AgentJarList;
import app.commander2.CommunicationEndpoint;
import app.rest2.RestConfig;
import app.swarm.SwarmComponents;
import hsw.config.RuntimeConfiguration;
import hsw.env.EnvReader;
import licensing.ioc.DaggerLicensingComponent;
import licensing.ioc.LicenseLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Extension jars are compiled here from the sources below against the SDK on the class path.
 */
class ExtensionTest {

    /**
     * The generator's payload is the "prefix" attribute, a dash and the client id; prefix "gen"
     * and client "ext-0" give "gen-ext-0".
     */
    static final String GENERATOR = """
            package ext;
            import com.hivemq.swarm.extension.sdk.generators.*;
            import java.nio.ByteBuffer;
            import java.nio.charset.StandardCharsets;
            public class TestGenerator implements PayloadGenerator {
                public ByteBuffer nextPayload(PayloadGeneratorInput in) {
                    return ByteBuffer.wrap((in.getAdditionalAttributes().get("prefix") + "-" + in.getClientId())
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
            """;

    /**
     * Registers the generator as "test-gen" and the provider as "test-auth". The provider takes
     * the user name from the "user" attribute and always uses the password "secret", which is the
     * password the broker is given.
     */
    static final String MAIN = """
            package ext;
            import com.hivemq.swarm.extension.sdk.*;
            import java.nio.charset.StandardCharsets;
            public class TestMain implements ExtensionMain {
                public void extensionMain(ExtensionContext context) {
                    context.getExtensionRegistry().addPayloadGenerator("test-gen", new TestGenerator());
                    context.getExtensionRegistry().addSecurityProvider("test-auth", (in, out) -> out.userNamePassword(
                            in.getAdditionalAttributes().get("user"), "secret".getBytes(StandardCharsets.UTF_8)));
                }
            }
            """;

    @TempDir
    Path tmp;

    /**
     * A local run (commander and agent in one process, joined as Main joins them) against a
     * mosquitto that requires a user name and password: the clients connect with the provider's
     * credentials and publish the generator's payloads, which a subscriber of its own receives.
     */
    @Test
    void scenarioUsesGeneratorAndSecurityProvider() throws Exception {
        final Path home = tmp.resolve("home");
        // Creates the home layout whose subdirectories are bound to the component builder below.
        for (final String name : List.of("config", "extensions", "scenario", "scenario-dependencies", "license")) {
            Files.createDirectories(home.resolve(name));
        }
        // Passing a main class name writes the service entry, so the loader can find ext.TestMain.
        buildJar(home.resolve("extensions").toFile(),
                Map.of("ext/TestGenerator.java", GENERATOR, "ext/TestMain.java", MAIN), "ext.TestMain");
        final int brokerPort = freePort();
        final int agentPort = freePort();
        Files.writeString(home.resolve("config/config.xml"), "<swarm><commander><agents><agent><host>127.0.0.1</host><port>"
                + agentPort + "</port></agent></agents></commander><agent><bindAddress>127.0.0.1</bindAddress><bindPort>"
                + agentPort + "</bindPort></agent></swarm>");
        // Client pattern ext-[0-9] with count 2 gives clients ext-0 and ext-1, and topics ext/0
        // and ext/1 are built the same way. Each client connects through test-auth as user swarm
        // and publishes three generated payloads with QoS 1, so six payloads are sent in all.
        Files.writeString(home.resolve("scenario/scenario.xml"), "<scenario><brokers><broker id=\"b\"><address>127.0.0.1</address><port>"
                + brokerPort + "</port></broker></brokers>"
                + "<clientGroups><clientGroup id=\"g\"><clientIdPattern>ext-[0-9]</clientIdPattern><count>2</count>"
                + "<mqttVersion>MQTT_5_0</mqttVersion></clientGroup></clientGroups>"
                + "<topicGroups><topicGroup id=\"t\"><topicNamePattern>ext/[0-9]</topicNamePattern><count>2</count></topicGroup></topicGroups>"
                + "<stages><stage id=\"s\"><lifecycle id=\"l\" clientGroup=\"g\">"
                + "<connect securityProvider=\"test-auth\" user=\"swarm\"/>"
                + "<publish topicGroup=\"t\" payloadGeneratorType=\"test-gen\" prefix=\"gen\" count=\"3\" qos=\"1\" waitForAck=\"true\"/>"
                + "<disconnect/></lifecycle></stage></stages></scenario>");

        final Process broker = startBroker(brokerPort);
        final MqttClient subscriber = new MqttClient("tcp://127.0.0.1:" + brokerPort, "ext-test-subscriber", new MemoryPersistence());
        try {
            final MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("swarm");
            options.setPassword("secret".toCharArray());
            // The broker refuses anonymous clients, so the subscriber needs the same credentials.
            subscriber.connect(options);
            final BlockingQueue<String> payloads = new LinkedBlockingQueue<>();
            // The subscription is made before the swarm starts so that no publish is missed. Paho
            // calls the callback on its own thread, and the queue hands each payload over to the
            // test thread.
            subscriber.subscribe("ext/#", 1, (topic, message) -> payloads.add(new String(message.getPayload(), StandardCharsets.UTF_8)));

            // the join of Main's main()
            final EnvReader env = new EnvReader(new EnvReader.Provider() {
                @Override
                public @NotNull Map<String, String> getEnvironment() {
                    return Map.of();
                }

                @Override
                public String getEnv(final @NotNull String name) {
                    return null;
                }
            });
            final CommandLineArgs args = new CommandLineArgs();
            final RuntimeConfiguration config = SwarmComponents.newSwarmComponentBuilder().bindEnvReader(env)
                    .bindConfigDirectory(home.resolve("config").toFile())
                    .bindExtensionDirectory(home.resolve("extensions").toFile())
                    .bindScenarioDirectory(home.resolve("scenario").toFile())
                    .bindScenarioDependenciesDirectory(home.resolve("scenario-dependencies").toFile())
                    .bindCommandLineArgs(args).build().getConfigResolver().resolve();
            final LicenseLoader license = DaggerLicensingComponent.builder()
                    .withLicenseDirectory(home.resolve("license").toFile()).withEnvReader(env).build().getLicenseLoader();
            // start() returns a future; waiting up to 30 seconds lets the scenario finish before
            // the payloads are counted.
            SwarmRunner.builder().setConfig(config).setLicense(license).setCommandLineConfig(args).build()
                    .start().get(30, TimeUnit.SECONDS);

            final List<String> received = new ArrayList<>();
            // Six payloads are expected: two clients times three publishes. A null from poll means
            // one did not arrive within 30 seconds.
            for (int i = 0; i < 6; i++) {
                final String payload = payloads.poll(30, TimeUnit.SECONDS);
                assertNotNull(payload, "payloads received: " + received);
                received.add(payload);
            }
            // Every payload must be "gen-" followed by a client id, which shows the generator was
            // used.
            assertTrue(received.stream().allMatch(p -> p.matches("gen-ext-[0-9]")), received.toString());
            // Exactly two distinct payloads means both clients published, each under its own id.
            assertEquals(2, new HashSet<>(received).size(), received.toString());
        } finally {
            // disconnect is skipped when the connect never succeeded.
            if (subscriber.isConnected()) {
                subscriber.disconnect();
            }
            subscriber.close();
            // Waiting after destroy lets the broker exit before the temporary directory is
            // removed.
            broker.destroy();
            broker.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void jarWithoutMainClassIsRefused() throws Exception {
        final File extensions = tmp.resolve("extensions").toFile();
        // Passing null leaves out the service file, so the jar holds only TestGenerator.
        buildJar(extensions, Map.of("ext/TestGenerator.java", GENERATOR), null);
        // Bind port 0 lets the system choose a free port.
        final CommunicationEndpoint agent = CommunicationEndpoint.builder().withBindAddress("127.0.0.1").withBindPort(0).build();
        final RuntimeConfiguration config = RuntimeConfiguration.builder()
                .withAgentConfig(agent)
                .withRestConfig(RestConfig.builder().build())
                .withExtensionsConfig(AgentJarList.fromDirectory(extensions.getPath()))
                .withScenarioDependenciesDirectory(tmp.toFile())
                .withScenarioDirectory(tmp.toFile())
                .build();
        try {
            // The loader must fail with exactly this message.
            final IllegalStateException e = assertThrows(IllegalStateException.class,
                    () -> new ExtensionLoader(new MetricRegistry()).loadExtensions(config));
            assertEquals("Extension contains no implementation of ExtensionMain.", e.getMessage());
        } finally {
            // Shuts down the transport that the endpoint builder created.
            agent.getTransport().shutdown();
        }
    }

    /**
     * Compiles the sources into a jar in dir; with a main class name the jar lists it as its
     * ExtensionMain service.
     */
    static @NotNull File buildJar(final @NotNull File dir, final @NotNull Map<String, String> sources,
                                  final String mainClass) throws IOException, URISyntaxException {
        // Sources and classes go into the parent of dir, so the extensions directory ends up
        // holding only the jar.
        final Path src = Files.createTempDirectory(dir.toPath().getParent(), "ext-src");
        final Path classes = Files.createTempDirectory(dir.toPath().getParent(), "ext-classes");
        // Compiles against the SDK and the metrics library, found at the places those classes were
        // loaded from.
        final List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-cp",
                location(ExtensionMain.class) + File.pathSeparator + location(MetricRegistry.class)));
        for (final Map.Entry<String, String> source : sources.entrySet()) {
            final Path file = src.resolve(source.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, source.getValue());
            args.add(file.toString());
        }
        final JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams make javac use the standard streams; 0 means the compile succeeded.
        assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));

        // The directory is created only when it is missing.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        final File jar = new File(dir, "test-extension.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
             Stream<Path> files = Files.walk(classes)) {
            // Casting the stream's iterator to Iterable allows a for-each loop whose body may
            // throw IOException.
            for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Jar entry names need '/' as separator whatever the platform's separator is.
                out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(file));
            }
            if (mainClass != null) {
                out.putNextEntry(new JarEntry("META-INF/services/" + ExtensionMain.class.getName()));
                // ServiceLoader skips lines starting with '#', so only the class name counts.
                out.write(("# entry point\n" + mainClass + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return jar;
    }

    /**
     * Starts mosquitto on 127.0.0.1:port, refusing anonymous clients; user swarm, password secret.
     */
    private @NotNull Process startBroker(final int port) throws Exception {
        final Path passwords = tmp.resolve("passwords");
        // -c creates the password file and -b takes the password from the command line; exit code
        // 0 means success.
        assertEquals(0, new ProcessBuilder("mosquitto_passwd", "-c", "-b", passwords.toString(), "swarm", "secret")
                .inheritIO().start().waitFor());
        final Path conf = tmp.resolve("mosquitto.conf");
        // The listener is bound to loopback only, and allow_anonymous false makes every client log
        // in.
        Files.writeString(conf, "listener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file " + passwords
                + "\nuser root\n");
        final Process broker = new ProcessBuilder("mosquitto", "-c", conf.toString())
                .redirectErrorStream(true).redirectOutput(tmp.resolve("mosquitto.log").toFile()).start();
        // The broker gets 10 seconds to start listening.
        final long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The first TCP connect that succeeds shows the broker is listening; the socket is
            // closed again at once.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return broker;
            } catch (final IOException e) {
                // Fails at once if the process has died, otherwise once the deadline has passed.
                assertTrue(broker.isAlive() && System.currentTimeMillis() < end, "mosquitto did not start");
                Thread.sleep(50);
            }
        }
    }

    private static int freePort() throws IOException {
        // Port 0 picks a free loopback port, which is released again when the socket closes.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static @NotNull String location(final @NotNull Class<?> type) throws URISyntaxException {
        // Gives the jar or directory that the class was loaded from.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
