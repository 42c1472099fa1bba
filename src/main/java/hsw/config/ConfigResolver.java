/*
 * Builds the `RuntimeConfiguration` by asking the command line, environment and file sources, in
 * that order, for each part. The first source that returns a non-null value wins; REST and metrics
 * fall back to defaults. `resolve` first decides the commander, agent and metrics parts, then
 * fetches a scenario only for a NORMAL-mode commander. It then builds the configuration and passes
 * it to `ConfigValidator`. It throws `ConfigException` when the scenario or both roles are
 * missing, or when validation reports messages. `releaseSources` shuts every source down.
 */
package hsw.config;

import com.google.common.collect.ImmutableList;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;

import hsw.directory.DataDirectory;
import hsw.directory.ScenarioDirectory;
import commander.CommanderMode;
import app.metrics.InfluxReporterConfig;
import app.rest2.RestConfig;
import app.commander2.AgentJarList;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.config.CommandLineConfigSource;
import app.config.EnvironmentConfigSource;
import app.config.FileConfigSource;
import app.config.ConfigSource;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigResolver {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ConfigResolver.class);

    /**
     * Order sets priority: a command-line value overrides an environment value, which overrides
     * the file value.
     */
    private final @NotNull List<ConfigSource> configSources;
    /**
     * Kept apart from the list because the commander fallback and the extensions list read from
     * the file source directly.
     */
    private final @NotNull FileConfigSource fileSource;
    private final @NotNull File scenarioDependenciesDirectory;
    private final @NotNull File scenarioDirectory;
    private final @NotNull ConfigValidator validator;

    @Inject
    public ConfigResolver(final @NotNull CommandLineConfigSource commandLineSource,
                          final @NotNull EnvironmentConfigSource environmentSource,
                          final @NotNull FileConfigSource fileSource,
                          final @DataDirectory @NotNull File scenarioDependenciesDirectory,
                          final @ScenarioDirectory @NotNull File scenarioDirectory,
                          final @NotNull ConfigValidator validator) {
        this.fileSource = fileSource;
        this.scenarioDependenciesDirectory = scenarioDependenciesDirectory;
        this.scenarioDirectory = scenarioDirectory;
        this.validator = validator;
        // Guava's `ImmutableList.of` rejects null elements, so every injected source must be
        // non-null.
        this.configSources = ImmutableList.of(
                commandLineSource, environmentSource, fileSource
        );

    }

    public @NotNull RuntimeConfiguration resolve() throws ConfigException, InvalidScenarioException {

        final var commanderConfig = resolveCommanderConfig();
        final var agentConfig = resolveAgentConfig();
        final var metricsConfig = resolveMetricsConfig();
        // Stays null unless the commander runs in NORMAL mode. The builder later rejects a
        // scenario in REST mode, so REST mode and agent-only setups must pass null.
        @Nullable ScenarioEntity scenarioEntity = null;

        if (commanderConfig != null && commanderConfig.getMode() == CommanderMode.NORMAL) {
            scenarioEntity = resolveScenario();

            if (scenarioEntity == null) {
                // Sources are shut down before these two early failures are thrown.
                releaseSources();
                throw new ConfigException("Scenario must be configured for the Commander.");
            }
        }

        // Runs after the scenario check, so a NORMAL commander with no scenario reports the
        // scenario message, not this one.
        if (agentConfig == null && commanderConfig == null) {
            releaseSources();
            throw new ConfigException("No agent or commander configuration present.");
        }

        // The checks above turn the builder's `IllegalStateException` cases into
        // `ConfigException`. A REST-mode scenario cannot reach `build` because `scenarioEntity` is
        // null then.
        final RuntimeConfiguration config = RuntimeConfiguration.builder()
                .withAgentConfig(agentConfig)
                .withCommanderConfig(commanderConfig)
                .withExtensionsConfig(resolveExtensionsConfig())
                .withScenario(scenarioEntity)
                .withScenarioDependenciesDirectory(scenarioDependenciesDirectory)
                .withScenarioDirectory(scenarioDirectory)
                .withRestConfig(resolveRestConfig())
                .withMetricsConfig(metricsConfig)
                .build();

        // Cross-field rules, such as REST mode needing REST enabled, are checked here. Their
        // messages become the exception's message list.
        final ConfigValidator.ValidationResult result = validator.validate(config);
        if (result.getValid()) {
            return config;
        }

        throw new ConfigException(result.getMessages());
    }

    /**
     * Example: if the environment and the file both define REST settings and the command line does
     * not, the environment's settings are used. With none defined, `RestConfig.defaults()`
     * applies.
     */
    private @NotNull RestConfig resolveRestConfig() {

        for (ConfigSource source : configSources) {
            final RestConfig restConfig = source.getRestConfig();
            if (restConfig != null) {
                log.debug("Using REST config '{}' from configuration source '{}'.", restConfig, source.getLabel());
                return restConfig;
            }
        }

        return RestConfig.defaults();
    }

    /**
     * Same first-non-null rule as REST, falling back to `InfluxReporterConfig.defaultConfig()`, so
     * the result is never null.
     */
    private @NotNull InfluxReporterConfig resolveMetricsConfig() {

        for (ConfigSource source : configSources) {
            final InfluxReporterConfig metricsConfig = source.getMetricsConfig();
            if (metricsConfig != null) {
                log.debug("Using MetricsConfig config from configuration source '{}'.", source.getLabel());
                return metricsConfig;
            }
        }

        return InfluxReporterConfig.defaultConfig();
    }


    /**
     * Returns null when no source supplies a scenario; `resolve` treats that as an error only in
     * NORMAL mode.
     */
    private @Nullable ScenarioEntity resolveScenario() {

        for (ConfigSource source : configSources) {
            final ScenarioEntity scenario = source.getScenario();
            if (scenario != null) {
                log.debug("Using scenario from configuration source '{}'.", source.getLabel());
                return scenario;
            }
        }

        return null;
    }

    private @Nullable CommunicationEndpoint resolveAgentConfig() {

        for (ConfigSource source : configSources) {
            final CommunicationEndpoint agentConfig = source.getAgentConfig();
            if (agentConfig != null) {
                log.debug("Using agent config from configuration source '{}'.", source.getLabel());
                return agentConfig;
            }
        }

        return null;
    }

    private @Nullable CommanderConfig resolveCommanderConfig() {

        for (ConfigSource source : configSources) {
            final CommanderConfig commanderConfig = source.getCommanderConfig();
            if (commanderConfig != null) {
                log.debug("Using commander config from configuration source '{}'.", source.getLabel());
                return commanderConfig;
            }
        }

        final CommanderConfig commanderConfig = fileSource.getCommanderConfig();
        if (commanderConfig != null) {
            log.debug("Using commander config from configuration source '{}'.", fileSource.getLabel());
            return commanderConfig;
        }

        return null;
    }

    /**
     * Only the file source supplies extensions; the command line and environment are not
     * consulted.
     */
    private @NotNull AgentJarList resolveExtensionsConfig() {
        return fileSource.getExtensionsConfig();
    }


    /**
     * Calls `shutdown` on each source in priority order. It is public so callers can release the
     * sources after a successful `resolve` too.
     */
    public void releaseSources() {
        for(ConfigSource source : configSources){
            source.shutdown();
        }
    }

}
