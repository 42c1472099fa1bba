/*
 * Supplies configuration from command-line arguments through the ConfigSource interface. Only the
 * scenario is provided; it is read from the file given as the scenario path. The commander, agent,
 * REST and metrics getters all return null. The class is a singleton whose args and scenario
 * reader are injected, and on shutdown it logs the options part of the usage text.
 */
package app.config;

import app.cli.CommandLineArgs;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.metrics.InfluxReporterConfig;
import app.rest2.RestConfig;

import com.hivemq.swarm.scenario.xml.ScenarioEntity;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CommandLineConfigSource implements ConfigSource {

    private final static @NotNull Logger LOG = LoggerFactory.getLogger(CommandLineConfigSource.class);

    public static final String DISPLAY_NAME = "Command Line Configuration Source";

    private final @NotNull CommandLineArgs args;
    private final @NotNull ScenarioReader scenarioReader;

    @Inject
    public CommandLineConfigSource(final @NotNull CommandLineArgs args,
                                   final @NotNull ScenarioReader scenarioReader) {
        this.args = args;
        this.scenarioReader = scenarioReader;
    }

    @Override
    public @Nullable ScenarioEntity getScenario() {

        final File file = args.getScenarioPath();

        // No scenario path, a file that does not exist and a file that cannot be read all give
        // null. Only an existing, readable file is passed to the scenario reader.
        if (file == null) {
            return null;
        }

        if (file.exists() && file.canRead()) {
            return scenarioReader.readScenarioFile(file);
        }

        return null;
    }

    @Override
    public @Nullable CommanderConfig getCommanderConfig() {
        // This getter and the next three return null because this source carries no commander,
        // agent, REST or metrics settings.
        return null;
    }

    @Override
    public @Nullable CommunicationEndpoint getAgentConfig() {
        return null;
    }

    @Override
    public @Nullable RestConfig getRestConfig() {
        return null;
    }

    @Override
    public @Nullable InfluxReporterConfig getMetricsConfig() {
        return null;
    }

    @Override
    public @NotNull String getLabel() {
        return DISPLAY_NAME;
    }

    /**
     * Logs the usage text minus its first line, or an empty line when no usage was set.
     */
    @Override
    public void shutdown() {
        // Print back command line usage
        LOG.info("Command line configuration usage:");
        LOG.info("{}", args.getOptionsUsage());
    }

}
