/*
 * Describes a provider of run settings: scenario, commander, agent endpoint, REST and metrics
 * configuration, any of which may be absent, plus a label that must always be present and a
 * shutdown call.
 */
package app.config;

import com.hivemq.swarm.scenario.xml.ScenarioEntity;

import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;
import app.metrics.InfluxReporterConfig;
import app.rest2.RestConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigSource {


    @Nullable
    ScenarioEntity getScenario();

    @Nullable
    CommanderConfig getCommanderConfig();

    @Nullable
    CommunicationEndpoint getAgentConfig();

    @Nullable
    RestConfig getRestConfig();

    @Nullable
    InfluxReporterConfig getMetricsConfig();

    @NotNull
    String getLabel();

    void shutdown();


}
