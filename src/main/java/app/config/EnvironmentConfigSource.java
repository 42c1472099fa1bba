/*
 * Builds the scenario, REST, agent, commander and InfluxDB settings from environment variables
 * read through the injected EnvReader. Each ConfigSource getter reads its own variables and
 * returns null when the variables that switch its section on are absent. ScenarioReader parses the
 * scenario text. The commander list comes from DnsAgentDiscovery instead of the environment when
 * both DNS discovery variables are set. The getters can be called in any order, since the only
 * state is the three injected collaborators, and shutdown just logs a table of the supported
 * variables.
 */
package app.config;

import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.discovery.DnsAgentDiscovery;
import app.metrics.AgentMetrics;
import app.metrics.InfluxReporterConfig;
import app.rest2.HttpListener;
import app.rest2.HttpsListener;
import app.rest2.RestConfig;
import app.tls.TlsConfig;
import commander.CommanderMode;
import hsw.env.EnvReader;
import hsw.config.ConfigException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no cached values, so every getter call queries envReader again.
 */
@Singleton
public class EnvironmentConfigSource implements ConfigSource {

    /**
     * Records port parse failures and rejected agent entries, which are skipped rather than
     * thrown, plus the usage table printed on shutdown.
     */
    @NotNull private static final Logger LOG = LoggerFactory.getLogger(EnvironmentConfigSource.class);

    /**
     * Most variable names below are built from this prefix; REST_PORT_VAR is not, and is read
     * under its bare name.
     */
    public static final @NotNull String ENV_PREFIX = "SWARM_";
    /**
     * The complete scenario as base64-encoded XML.
     */
    public static final @NotNull String SCENARIO_VAR = ENV_PREFIX + "SCENARIO"; // SWARM_SCENARIO
    /**
     * The path to the scenario XML file.
     */
    public static final @NotNull String SCENARIO_PATH_VAR = ENV_PREFIX + "SCENARIO_PATH"; // SWARM_SCENARIO_PATH

    /**
     * A space-separated list of remote agent addresses in "<host>:<port>" format.
     */
    public static final @NotNull String COMMANDER_AGENTS_VAR = ENV_PREFIX + "COMMANDER_AGENTS"; // SWARM_COMMANDER_AGENTS
    /**
     * The number of connect retries until conceding with connecting to the nodes.
     */
    public static final @NotNull String COMMANDER_CONNECT_RETRIES_VAR = ENV_PREFIX + "COMMANDER_CONNECT_RETRIES"; // SWARM_COMMANDER_CONNECT_RETRIES
    /**
     * The run mode of the Commander. Is either NORMAL or REST.
     *
     * @see CommanderMode
     */
    public static final @NotNull String COMMANDER_MODE_VAR = ENV_PREFIX + "COMMANDER_MODE"; // SWARM_COMMANDER_MODE
    /**
     * Lower-case forms that parseCommanderMode compares against after trimming and lower-casing
     * the raw value, so "NORMAL" and " Normal " both match.
     */
    public static final @NotNull String MODE_NORMAL = "normal";
    public static final @NotNull String MODE_REST = "rest";

    /**
     * The bind address for the agent.
     */
    public static final @NotNull String AGENT_BIND_ADDRESS_VAR = ENV_PREFIX + "AGENT_BIND_ADDRESS"; // SWARM_AGENT_BIND_ADDRESS
    /**
     * The bind port for the agent.
     */
    public static final @NotNull String AGENT_BIND_PORT_VAR = ENV_PREFIX + "AGENT_BIND_PORT"; // SWARM_AGENT_BIND_PORT

    /**
     * Returned by getLabel to name this source.
     */
    public static final @NotNull String SOURCE_NAME = "Environment Configuration Source";

    // REST CONFIGURATION

    /**
     * A flag, whether the REST interface should be activated.
     */
    public static final @NotNull String REST_ENABLED_VAR = ENV_PREFIX + "REST_ENABLED"; // SWARM_REST_ENABLED
    /**
     * This variable is used for parsing listener configurations.
     */
    public static final @NotNull String REST_LISTENER_PREFIX = ENV_PREFIX + "REST_LISTENER_";
    /**
     * Appended to a listener's own prefix to find that listener's variables. The endsWith checks
     * cannot mix up the two kinds, because a key ending in HTTPS_ENABLED does not end in
     * HTTP_ENABLED.
     */
    public static final @NotNull String HTTP_ENABLED_SUFFIX = "HTTP_ENABLED";
    public static final @NotNull String HTTP_ADDRESS_SUFFIX = "HTTP_ADDRESS";
    public static final @NotNull String HTTP_PORT_SUFFIX = "HTTP_PORT";
    public static final @NotNull String HTTPS_ENABLED_SUFFIX = "HTTPS_ENABLED";
    public static final @NotNull String HTTPS_ADDRESS_SUFFIX = "HTTPS_ADDRESS";
    public static final @NotNull String HTTPS_PORT_SUFFIX = "HTTPS_PORT";
    public static final @NotNull String HTTPS_KEYSTORE_PATH_SUFFIX = "HTTPS_KEYSTORE_PATH";
    public static final @NotNull String HTTPS_KEYSTORE_PASSWORD_SUFFIX = "HTTPS_KEYSTORE_PASSWORD";
    public static final @NotNull String HTTPS_PRIVATE_KEY_PASSWORD_SUFFIX = "HTTPS_PRIVATE_KEY_PASSWORD";
    public static final @NotNull String HTTPS_TRUSTSTORE_PATH_SUFFIX = "HTTPS_TRUSTSTORE_PATH";
    public static final @NotNull String HTTPS_TRUSTSTORE_PASSWORD_SUFFIX = "HTTPS_TRUSTSTORE_PASSWORD";


    /**
     * The port of an additional HTTP listener bound to 0.0.0.0.
     */
    public static final String REST_PORT_VAR = "REST_PORT"; // REST_PORT

    // INFLUXDB

    public static final @NotNull String INFLUXDB_HOST_VAR = ENV_PREFIX + "INFLUXDB_HOST"; // SWARM_INFLUXDB_HOST
    public static final @NotNull String INFLUXDB_DATABASE_VAR = ENV_PREFIX + "INFLUXDB_DATABASE"; // SWARM_INFLUXDB_DATABASE
    public static final @NotNull String INFLUXDB_AUTH_VAR = ENV_PREFIX + "INFLUXDB_AUTH"; // SWARM_INFLUXDB_AUTH
    public static final @NotNull String INFLUXDB_PREFIX_VAR = ENV_PREFIX + "INFLUXDB_PREFIX"; // SWARM_INFLUXDB_PREFIX
    public static final @NotNull String INFLUXDB_INTERVAL_VAR = ENV_PREFIX + "INFLUXDB_INTERVAL"; // SWARM_INFLUXDB_INTERVAL
    public static final @NotNull String INFLUXDB_TAG_PREFIX = ENV_PREFIX + "INFLUXDB_TAG_"; // SWARM_INFLUXDB_TAG_{KEY}

    /**
     * Kept as strings because they serve as getOrDefault fallbacks in the string map of listener
     * variables and go through the same Integer.parseInt as user-supplied ports.
     */
    public static final @NotNull String DEFAULT_HTTPS_PORT = Integer.toString(RestConfig.DEFAULT_HTTPS_PORT);
    public static final @NotNull String DEFAULT_HTTP_PORT = Integer.toString(RestConfig.DEFAULT_HTTP_PORT);

    /**
     * Set once by the constructor: scenarioReader parses scenario text, envReader answers every
     * variable lookup and dnsDiscovery supplies the commander config when DNS discovery is on.
     */
    private final @NotNull ScenarioReader scenarioReader;
    private final @NotNull EnvReader envReader;
    private final @NotNull DnsAgentDiscovery dnsDiscovery;

    /**
     * Only stores the collaborators; no variable is read until a getter runs.
     */
    @Inject
    public EnvironmentConfigSource(
            final @NotNull ScenarioReader scenarioReader,
            final @NotNull EnvReader envReader,
            final @NotNull DnsAgentDiscovery dnsDiscovery
    ) {
        this.scenarioReader = scenarioReader;
        this.envReader = envReader;
        this.dnsDiscovery = dnsDiscovery;
    }

    @Override
    @SneakyThrows
    public @Nullable ScenarioEntity getScenario() {
        String scenarioEncoded = envReader.getString(SCENARIO_VAR);
        String scenarioPath = envReader.getString(SCENARIO_PATH_VAR);
        if (scenarioEncoded == null && scenarioPath == null) {
            return null;
        }
        if (scenarioEncoded != null) {
            // The standard base64 decoder rejects malformed input with IllegalArgumentException,
            // and the bytes become a string in the platform default charset.
            String scenarioText = new String(Base64.getDecoder().decode(scenarioEncoded));
            // Empty decoded text is reported as a decoding failure instead of being passed to the
            // reader.
            if (scenarioText.isEmpty()) {
                throw new InvalidScenarioException("Failed to decode base64 environment variable for scenario.");
            }
            try {
                return scenarioReader.readScenarioString(scenarioText);
            } catch (IOException ex) {
                throw new InvalidScenarioException(ex.getMessage());
            }
        }
        // Reached only when SWARM_SCENARIO is unset, so scenarioPath is non-null here.
        return scenarioReader.readScenarioFile(new File(scenarioPath));
    }

    /**
     * Any non-blank SWARM_REST_ENABLED value turns REST on, because the value itself is never
     * parsed; unset or blank yields null. Listeners come from the listener variables, plus one
     * extra HTTP listener when REST_PORT is set.
     */
    @Override
    @SneakyThrows
    public @Nullable RestConfig getRestConfig() {
        String restEnabled = envReader.getString(REST_ENABLED_VAR);
        if (restEnabled == null || restEnabled.isBlank()) {
            return null;
        }
        final RestConfig.RestConfigBuilder builder = RestConfig.builder()
                .withEnabled(true);
        // One map serves both listener kinds, so an HTTP and an HTTPS listener may share an id.
        final Map<String, String> listenerEnv = envReader.getPrefixedMap(REST_LISTENER_PREFIX);
        // The try also covers the port parsing inside both listener builders, so any non-numeric
        // port ends up as ConfigException.
        try {
            final List<HttpListener> httpListeners = httpListeners(listenerEnv);
            final String restPort = envReader.getString(REST_PORT_VAR);
            if (restPort != null && !restPort.isBlank()) {
                int port = Integer.parseInt(restPort);
                httpListeners.add(new HttpListener(true, "0.0.0.0", port));
            }
            builder.withHttpListeners(httpListeners);
            builder.withHttpsListeners(httpsListeners(listenerEnv));
        } catch (NumberFormatException ex) {
            throw new ConfigException(ex.getMessage());
        }
        return builder.build();
    }

    private @NotNull List<HttpsListener> httpsListeners(
            final @NotNull @SuppressWarnings("SameParameterValue") Map<String, String> map
    ) {
        return map.entrySet().stream()
                // Make sure that the enabled flag is there
                .filter(entry -> entry.getKey().endsWith(HTTPS_ENABLED_SUFFIX))
                .filter(entry -> entry.getValue() != null && !entry.getValue().isBlank())
                // Get the listener prefix
                .map(entry -> entry.getKey().replace(HTTPS_ENABLED_SUFFIX, ""))
                .map(prefix -> {
                    // Get the address and port
                    final String address = map.getOrDefault(prefix + HTTPS_ADDRESS_SUFFIX, "0.0.0.0");
                    // A non-numeric port throws NumberFormatException, which getRestConfig turns
                    // into ConfigException.
                    int port = Integer.parseInt(map.getOrDefault(prefix + HTTPS_PORT_SUFFIX, DEFAULT_HTTPS_PORT));

                    final String keystorePath = map.get(prefix + HTTPS_KEYSTORE_PATH_SUFFIX);
                    final String keystorePassword = map.get(prefix + HTTPS_KEYSTORE_PASSWORD_SUFFIX);
                    final String privateKeyPassword = map.get(prefix + HTTPS_PRIVATE_KEY_PASSWORD_SUFFIX);
                    final String truststorePath = map.get(prefix + HTTPS_TRUSTSTORE_PATH_SUFFIX);
                    final String truststorePassword = map.get(prefix + HTTPS_TRUSTSTORE_PASSWORD_SUFFIX);

                    // The keystore and the truststore are each attached only when their path is
                    // non-blank; passwords are passed on as found, so they can be null.
                    final var tlsBuilder = TlsConfig.builder();
                    if (keystorePath != null && !keystorePath.isBlank()) {
                        tlsBuilder.withKeyStore(keystorePath, keystorePassword, privateKeyPassword);
                    }
                    if (truststorePath != null && !truststorePath.isBlank()) {
                        tlsBuilder.withTrustStore(truststorePath, truststorePassword);
                    }
                    return new HttpsListener(true, address, port, tlsBuilder.build());
                })
                .collect(Collectors.toList());
    }

    private @NotNull List<HttpListener> httpListeners(final @NotNull Map<String, String> map) {
        return map.entrySet().stream()
                // Make sure that the enabled flag is there
                .filter(entry -> entry.getKey().endsWith(HTTP_ENABLED_SUFFIX))
                .filter(entry -> entry.getValue() != null && !entry.getValue().isBlank())
                // Get the listener prefix
                .map(entry -> entry.getKey().replace(HTTP_ENABLED_SUFFIX, ""))
                .map(prefix -> {
                    // Get the address and port
                    final String address = map.getOrDefault(prefix + HTTP_ADDRESS_SUFFIX, "0.0.0.0");
                    int port = Integer.parseInt(map.getOrDefault(prefix + HTTP_PORT_SUFFIX, DEFAULT_HTTP_PORT));
                    return new HttpListener(true, address, port);
                })
                .collect(Collectors.toList());
    }

    /**
     * Needs both bind address and port, and returns null if either is missing. An unparsable port
     * also yields null, with the error logged rather than thrown.
     */
    @Override
    public @Nullable CommunicationEndpoint getAgentConfig() {
        String bindAddress = envReader.getString(AGENT_BIND_ADDRESS_VAR);
        @Nullable Number bindPort;
        try {
            // The port is checked before the address, so a malformed port is logged even when the
            // address is missing.
            bindPort = envReader.getNumber(AGENT_BIND_PORT_VAR);
            if (bindPort == null) {
                return null;
            }
        } catch (ParseException ex) {
            LOG.error("Failed to parse {} from env", AGENT_BIND_PORT_VAR, ex);
            return null;
        }

        if (bindAddress == null) {
            return null;
        }

        final CommunicationEndpoint.CommunicationEndpointBuilder builder = CommunicationEndpoint.builder();
        builder.withBindAddress(bindAddress);
        // The parsed Number is narrowed with intValue, and no port range is checked here.
        builder.withBindPort(bindPort.intValue());
        return builder.build();
    }

    /**
     * DNS discovery takes precedence when both its address and agent count variables are set.
     * Otherwise the static SWARM_COMMANDER_AGENTS list is used, and if that is unset the result is
     * null whatever the mode and retries variables say.
     */
    @Override
    public @Nullable CommanderConfig getCommanderConfig() {
        if (envReader.isSet("SWARM_DNS_DISCOVERY_ADDRESS") &&
                envReader.isSet("SWARM_DNS_DISCOVERY_AGENT_COUNT")
        ) {
            LOG.info("Using DNS discovery");
            return dnsDiscovery.discoverAgents();
        }

        String agentsValue = envReader.getString(COMMANDER_AGENTS_VAR);
        List<AgentSlot> agents = new ArrayList<>();
        if (agentsValue != null) {
            // Splits on single spaces, so a double space yields an empty entry that fails the
            // two-part check and is logged and skipped. Each entry needs exactly one colon:
            // "a:9000 b:x" keeps a:9000 and logs b:x as a malformed port.
            String[] entries = agentsValue.split(" ");
            for (String entry : entries) {
                String[] parts = entry.split(":");
                if (parts.length != 2) {
                    LOG.error("Invalid remote address format in {}: {}", COMMANDER_AGENTS_VAR, entry);
                } else {
                    try {
                        int port = Integer.parseInt(parts[1]);
                        agents.add(new AgentSlot(parts[0], port));
                    } catch (NumberFormatException ex) {
                        LOG.error("Malformed port in address {}", entry, ex);
                    }
                }
            }
            // Built even when every entry was rejected, in which case the agent list is empty.
            final CommanderConfig.CommanderConfigBuilder builder = CommanderConfig.builder();
            String modeValue = envReader.getString(COMMANDER_MODE_VAR);
            // Mode is set only when non-blank, leaving the builder's default otherwise; an
            // unrecognised value throws ConfigException.
            if (modeValue != null && !modeValue.isBlank()) {
                builder.withMode(parseCommanderMode(modeValue));
            }
            builder.withAgents(agents);
            // CommanderConfig.DEFAULT_RETRIES is passed to getInteger as the fallback value.
            builder.withRetries(envReader.getInteger(COMMANDER_CONNECT_RETRIES_VAR, CommanderConfig.DEFAULT_RETRIES));
            return builder.build();
        }
        return null;
    }

    @SneakyThrows
    private @NotNull CommanderMode parseCommanderMode(final @NotNull @SuppressWarnings("SameParameterValue") String mode) {
        String normalized = mode.trim().toLowerCase();
        if (MODE_NORMAL.equals(normalized)) {
            return CommanderMode.NORMAL;
        } else if (MODE_REST.equals(normalized)) {
            return CommanderMode.REST;
        } else {
            throw new ConfigException("Unable to parse Commander mode '" + mode + "'.");
        }
    }

    /**
     * Host and database are both required, otherwise the result is null. Auth may stay null,
     * prefix defaults to empty and interval falls back to AgentMetrics.REPORT_INTERVAL.
     */
    @Override
    public @Nullable InfluxReporterConfig getMetricsConfig() {
        String host = envReader.getString(INFLUXDB_HOST_VAR);
        String database = envReader.getString(INFLUXDB_DATABASE_VAR);
        if (host == null || database == null) {
            return null;
        }
        String auth = envReader.getString(INFLUXDB_AUTH_VAR);
        String prefix = envReader.getStringOrDefault(INFLUXDB_PREFIX_VAR, "");
        Duration interval = envReader.getDuration(INFLUXDB_INTERVAL_VAR, AgentMetrics.REPORT_INTERVAL);
        // SWARM_INFLUXDB_TAG_HOSTNAME adds the tag hostname
        Map<String, String> tags = new HashMap<>();
        // Tag keys are lower-cased with Locale.ROOT so they do not depend on the system locale;
        // values are kept as given.
        envReader.getPrefixedMap(INFLUXDB_TAG_PREFIX).forEach((suffix, value) -> tags.put(suffix.toLowerCase(Locale.ROOT), value));
        return InfluxReporterConfig.builder()
                .withHost(host)
                .withDatabase(database)
                .withAuthString(auth)
                .withPrefix(prefix)
                .withInterval(interval)
                .withTags(tags)
                .build();
    }

    @Override
    public @NotNull String getLabel() {
        return SOURCE_NAME;
    }

    /**
     * Releases nothing and only logs the usage table. Each name is padded on the right to 65
     * characters so the descriptions line up.
     */
    @Override
    public void shutdown() {
        String format = "%-65s%s";
        String usage = "Environment configuration usage:\n"
                + String.format(format, "Variable", "Usage") + "\n"
                + String.format(format, "SWARM_SCENARIO", "Set the scenario, encoded as base64.") + "\n"
                + String.format(format, "SWARM_SCENARIO_PATH", "Set the path to a scenario.") + "\n"
                + "Agent configuration:\n"
                + String.format(format, "SWARM_AGENT_BIND_ADDRESS", "Bind address for this agent.") + "\n"
                + String.format(format, "SWARM_AGENT_BIND_PORT", "Bind port for this agent.") + "\n"
                + "\n"
                + "Commander configuration:\n"
                + String.format(format, "SWARM_COMMANDER_AGENTS", "Set the addresses of the remote agents in <host>:<port> format, separated by spaces, e.g. '1.2.3.4:9000 1.2.3.5:9000'.") + "\n"
                + String.format(format, "SWARM_COMMANDER_CONNECT_RETRIES", "Amount of connect retries to the agents to attempt before disconnecting.") + "\n"
                + String.format(format, "SWARM_COMMANDER_MODE", "Set the Commander mode. (NORMAL, REST). Default: NORMAL.") + "\n"
                + "\n"
                + "REST-API configuration:\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTP_ENABLED", "Enables the http-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTP_ADDRESS", "Sets the bind address for the http-listener with id '{id}'. Default: '0.0.0.0'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTP_PORT", "Sets the bind port for the http-listener with id '{id}'. Default: '8080'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_ENABLED", "Enables the https-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_ADDRESS", "Sets the bind address for the https-listener with id '{id}'. Default: '0.0.0.0'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_PORT", "Sets the bind port for the https-listener with id '{id}'. Default: '9090'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_KEYSTORE_PATH", "Sets the keystore path for the https-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_KEYSTORE_PASSWORD", "Sets the keystore password for the https-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_PRIVATE_KEY_PASSWORD", "Sets the private key password for the https-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_TRUSTSTORE_PATH", "Sets the truststore path for the https-listener with id '{id}'.") + "\n"
                + String.format(format, "SWARM_REST_LISTENER_{id}_HTTPS_TRUSTSTORE_PASSWORD", "Sets the truststore password for the https-listener with id '{id}'.") + "\n"
                + "\n"
                + "InfluxDB configuration:\n"
                + String.format(format, "SWARM_INFLUXDB_HOST", "InfluxDB Host.") + "\n"
                + String.format(format, "SWARM_INFLUXDB_DATABASE", "The name of the InfluxDB database.") + "\n"
                + String.format(format, "SWARM_INFLUXDB_AUTH", "The auth string for basic http auth, e.g. admin:admin (opt.).") + "\n"
                + String.format(format, "SWARM_INFLUXDB_PREFIX", "Prefix all metrics with the given string (opt.).") + "\n"
                + String.format(format, "SWARM_INFLUXDB_INTERVAL", "Interval how often to send to influxDB (in seconds).") + "\n"
                + String.format(format, "SWARM_INFLUXDB_TAG_HOSTNAME", "Adds the InfluxDB tag hostname.") + "\n"
                + String.format(format, "SWARM_INFLUXDB_TAG_{SUFFIX}", "Adds the InfluxDB tag {suffix}.") + "\n"
                + "\n"
                + "DNS discovery configuration:\n"
                + String.format(format, "SWARM_DNS_DISCOVERY_ADDRESS", "The (round-robin A record) DNS address under which to resolve the agent hosts") + "\n"
                + String.format(format, "SWARM_DNS_DISCOVERY_AGENT_COUNT", "The target number of agents that must be reached before proceeding") + "\n"
                + String.format(format, "SWARM_DNS_DISCOVERY_AGENT_RETRIES", "How often to try to discover the agents using the given address (optional, default: 50)") + "\n"
                ;
        LOG.info(usage);
    }

}
