/*
 * Reads settings from config.xml in the configuration directory and the scenario from the scenario
 * directory, converting the XML entities into the runtime config objects. The commander, agent,
 * REST and metrics getters each call loadConfig first. loadConfig reads the file on first use and
 * keeps the result in loadedConfig, or records loadFailed when the file is missing or unreadable.
 * Each getter then maps its section, or returns null when it is absent. getScenario and
 * getExtensionsConfig work from their directories alone and never touch the loaded file.
 */
package app.config;

import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.config.remote.xml.AgentConfigEntity;
import com.hivemq.swarm.config.remote.xml.CommanderConfigEntity;
import com.hivemq.swarm.config.remote.xml.SwarmConfigEntity;
import com.hivemq.swarm.config.remote.xml.SwarmConfigReader;
import com.hivemq.swarm.config.remote.xml.commander.RemoteAgentEntity;
import com.hivemq.swarm.config.remote.xml.metrics.InfluxDBTagEntity;
import com.hivemq.swarm.config.remote.xml.metrics.MetricsConfigEntity;
import com.hivemq.swarm.config.remote.xml.rest.HttpListenerEntity;
import com.hivemq.swarm.config.remote.xml.rest.HttpsListenerEntity;
import com.hivemq.swarm.config.remote.xml.rest.RestConfigEntity;
import com.hivemq.swarm.config.remote.xml.tls.KeystoreEntity;
import com.hivemq.swarm.config.remote.xml.tls.TlsEntity;
import com.hivemq.swarm.config.remote.xml.tls.TruststoreEntity;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.commander2.AgentJarList;
import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.metrics.InfluxReporterConfig;
import app.rest2.HttpListener;
import app.rest2.HttpsListener;
import app.rest2.RestConfig;
import app.tls.TlsConfig;

import hsw.directory.ConfigDir;
import hsw.directory.ScenarioDirectory;
import hsw.directory.ExtensionDirectory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the parsed config.xml in its fields, so once loaded, later changes to the file are not
 * seen by this instance.
 */
@Singleton
public class FileConfigSource implements ConfigSource {

    /**
     * Logs under the SwarmConfigReader name rather than this class's.
     */
    @NotNull private static final Logger LOG = LoggerFactory.getLogger(SwarmConfigReader.class);
    @NotNull public static final String CONFIG_FILE_NAME = "config.xml";
    @NotNull public static final String SOURCE_NAME = "File Configuration Source";

    private final @NotNull SwarmConfigReader configReader;
    private final @NotNull File configDir;
    private final @NotNull File extensionsDir;
    private final @NotNull File scenarioDir;
    private final @NotNull ScenarioReader scenarioReader;

    /**
     * Stays null when the file is missing or unreadable, or when the reader returns null.
     */
    private @Nullable SwarmConfigEntity loadedConfig = null;
    /**
     * Stops loadConfig from rechecking a missing or unreadable file on later calls.
     */
    private boolean loadFailed;

    @Inject
    public FileConfigSource(
            final @NotNull SwarmConfigReader configReader,
            @ConfigDir final @NotNull File configDir,
            final @NotNull ScenarioReader scenarioReader,
            @ScenarioDirectory final @NotNull File scenarioDir,
            @ExtensionDirectory final @NotNull File extensionsDir

            ) {
        this.configReader = configReader;
        this.configDir = configDir;
        this.extensionsDir = extensionsDir;
        this.scenarioDir = scenarioDir;
        this.scenarioReader = scenarioReader;
        loadFailed = false;
    }

    /**
     * Checks existence first, then that the path is a readable regular file, each failure logging
     * a warning and setting loadFailed; only after both checks is the file parsed.
     */
    private void loadConfig() {
        if (loadedConfig != null || loadFailed) {
            return;
        }
        File configFile = new File(configDir, CONFIG_FILE_NAME);
        if (!configFile.exists()) {
            LOG.warn("Configuration " + configFile.getAbsolutePath() + " was not found.");
            loadFailed = true;
            return;
        }

        if (!configFile.isFile() || !configFile.canRead()) {
            LOG.warn("Configuration " + configFile.getAbsolutePath() + " is not readable.");
            loadFailed = true;
            return;
        }
        LOG.info("Discovered configuration at {}", configFile.getAbsolutePath());
        // If the reader throws or returns null, loadFailed stays false, so the next getter tries
        // the file again.
        loadedConfig = configReader.read(configFile);
    }

    /**
     * Not tied to config.xml. It scans the scenario directory on every call; one that cannot be
     * listed holds no scenario.
     */
    @Override
    public @Nullable ScenarioEntity getScenario() {
        // Both .xml and .vm files count toward the single file required, so a directory holding
        // a.xml and b.vm gives two matches and no scenario.
        List<File> files = Arrays.stream(Objects.requireNonNullElse(scenarioDir.listFiles(), new File[0]))
                .filter(file -> file.getName().endsWith(".xml") || file.getName().endsWith(".vm"))
                .collect(Collectors.toList());
        if (files.size() != 1) {
            LOG.warn("Scenario Directory '{}' does not contain exactly one .xml file. No scenario will be loaded from this source.", scenarioDir.getAbsolutePath());
            return null;
        }
        // The one match is parsed by ScenarioReader whichever of the two extensions it has.
        return scenarioReader.readScenarioFile(files.get(0));
    }

    /**
     * Every section getter has this shape: load lazily, then convert the section, which may itself
     * be absent and yield null.
     */
    @Override
    public @Nullable CommanderConfig getCommanderConfig() {
        loadConfig();
        if (loadedConfig != null) {
            return toCommanderConfig(loadedConfig.getCommander());
        }
        return null;
    }

    @Override
    public @Nullable CommunicationEndpoint getAgentConfig() {
        loadConfig();
        if (loadedConfig != null) {
            return toAgentConfig(loadedConfig.getAgent());
        }
        return null;
    }

    @Override
    public @Nullable RestConfig getRestConfig() {
        loadConfig();
        if (loadedConfig != null) {
            return toRestConfig(loadedConfig.getRest());
        }
        return null;
    }

    @Override
    public @Nullable InfluxReporterConfig getMetricsConfig() {
        loadConfig();
        if (loadedConfig != null) {
            return toMetricsConfig(loadedConfig.getMetrics());
        }
        return null;
    }

    /**
     * Not part of ConfigSource. Lists the jars found in the extensions directory.
     */
    public @NotNull AgentJarList getExtensionsConfig() {
        // The path is made absolute before it is handed to AgentJarList.
        return AgentJarList.fromDirectory(extensionsDir.getAbsolutePath());
    }

    @Override
    public @NotNull String getLabel() {
        return SOURCE_NAME;
    }

    /**
     * Unlike the environment source, does nothing on shutdown.
     */
    @Override
    public void shutdown() {
    }

    /**
     * The section's enabled flag and each listener's own flag are copied from the XML, whereas the
     * environment source marks every listener enabled.
     */
    private @Nullable RestConfig toRestConfig(final @Nullable RestConfigEntity entity) {
        if (entity == null) {
            return null;
        }
        return RestConfig.builder()
                .withEnabled(entity.isEnabled())
                .withHttpListeners(toHttpListeners(entity.getHttpListeners()))
                .withHttpsListeners(toHttpsListeners(entity.getHttpsListeners()))
                .build();
    }

    private @NotNull List<HttpListener> toHttpListeners(final @NotNull List<HttpListenerEntity> list) {
        return list.stream()
                .map(httpListenerEntity -> new HttpListener(
                        httpListenerEntity.isEnabled(),
                        httpListenerEntity.getBindAddress(),
                        httpListenerEntity.getPort()))
                .collect(Collectors.toList());
    }

    /**
     * Each HTTPS listener entity's TLS element is passed to toTlsConfig, which takes it as
     * non-null.
     */
    private @NotNull List<HttpsListener> toHttpsListeners(final @NotNull List<HttpsListenerEntity> list) {
        return list.stream()
                .map(httpListenerEntity -> new HttpsListener(
                        httpListenerEntity.isEnabled(),
                        httpListenerEntity.getBindAddress(),
                        httpListenerEntity.getPort(),
                        toTlsConfig(httpListenerEntity.getTls())))
                .collect(Collectors.toList());
    }

    /**
     * Keystore and truststore are each optional; an entity with neither yields a TlsConfig built
     * with no stores.
     */
    private @NotNull TlsConfig toTlsConfig(final @NotNull TlsEntity tlsEntity) {
        final TlsConfig.TlsConfigBuilder builder = TlsConfig.builder();
        final KeystoreEntity keystore = tlsEntity.getKeystore();
        if (keystore != null) {
            builder.withKeyStore(keystore.getPath(), keystore.getPassword(), keystore.getPrivateKeyPassword());
        }
        final TruststoreEntity truststore = tlsEntity.getTruststore();
        if (truststore != null) {
            builder.withTrustStore(truststore.getPath(), truststore.getPassword());
        }
        return builder.build();
    }

    /**
     * Copies the section field by field and applies no defaults of its own, unlike the environment
     * source.
     */
    private @Nullable InfluxReporterConfig toMetricsConfig(final @Nullable MetricsConfigEntity config) {
        if (config == null) {
            return null;
        }
        return InfluxReporterConfig.builder()
                .withTags(toTagMap(config.getTags()))
                .withHost(config.getHost())
                .withDatabase(config.getDatabase())
                .withInterval(config.getInterval())
                .withPrefix(config.getPrefix())
                .withAuthString(config.getAuthString())
                .build();
    }


    /**
     * The connect retry interval becomes the timeout and the connect attempts become retries. The
     * mode is taken as the entity supplies it rather than parsed from text.
     */
    private @Nullable CommanderConfig toCommanderConfig(final @Nullable CommanderConfigEntity commanderConfig) {
        if (commanderConfig == null) {
            return null;
        }
        return CommanderConfig.builder()
                .withAgents(toRemoteAgents(commanderConfig.getRemoteAgents()))
                .withTimeout(commanderConfig.getConnectRetryInterval())
                .withRetries(commanderConfig.getConnectAttempts())
                .withMode(commanderConfig.getMode())
                .build();
    }

    /**
     * Keeps the entity order, one AgentSlot per remote agent.
     */
    private @NotNull List<AgentSlot> toRemoteAgents(final @NotNull List<RemoteAgentEntity> agents) {
        return agents.stream()
                .map(remoteAgentConfig -> new AgentSlot(remoteAgentConfig.getHost(), remoteAgentConfig.getPort()))
                .collect(Collectors.toList());
    }

    private @Nullable CommunicationEndpoint toAgentConfig(final @Nullable AgentConfigEntity agentConfig) {
        if (agentConfig == null) {
            return null;
        }
        return CommunicationEndpoint.builder()
                .withBindAddress(agentConfig.getBindAddress())
                .withBindPort(agentConfig.getBindPort())
                .build();
    }

    /**
     * Guava's toImmutableMap throws IllegalArgumentException on a repeated key, so two tags with
     * the same key make getMetricsConfig fail. Keys are not lower-cased here as they are in the
     * environment source.
     */
    private @NotNull ImmutableMap<String, String> toTagMap(final @NotNull List<InfluxDBTagEntity> tags) {
        return tags.stream()
                .collect(ImmutableMap.toImmutableMap(
                        InfluxDBTagEntity::getKey,
                        InfluxDBTagEntity::getValue));
    }
}
