/*
 * Holds the resolved runtime settings in final fields. The only way to create one is through its
 * builder. `build` checks the combination rules in a fixed order before calling the private
 * constructor. Missing or conflicting parts raise `IllegalStateException`, and the first failing
 * check decides the message. The getters return the stored references unchanged.
 */
package hsw.config;

import com.hivemq.swarm.scenario.xml.ScenarioEntity;

import commander.CommanderMode;
import app.metrics.InfluxReporterConfig;
import app.rest2.RestConfig;
import app.commander2.AgentJarList;
import app.commander2.CommanderConfig;
import app.commander2.CommunicationEndpoint;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RuntimeConfiguration {

    public static @NotNull RuntimeConfigurationBuilder builder(){
        return new RuntimeConfigurationBuilder();
    }

    private final @Nullable ScenarioEntity scenario;
    private final @Nullable CommunicationEndpoint agentConfig;
    private final @Nullable CommanderConfig commanderConfig;
    private final @NotNull AgentJarList extensionsConfig;
    private final @NotNull RestConfig restConfig;
    /**
     * Nullable here although the builder setter is marked not-null. `build` never checks it, so it
     * is null when `withMetricsConfig` is not called.
     */
    private final @Nullable InfluxReporterConfig metricsConfig;
    private final @NotNull File scenarioDependenciesDirectory;
    private final @NotNull File scenarioDirectory;


    /**
     * Parameter order (commander before agent) differs from field order. `build` passes arguments
     * in this order, so any reordering must change both places.
     */
    private RuntimeConfiguration(final @Nullable ScenarioEntity scenario,
                                 final @Nullable CommanderConfig commanderConfig,
                                 final @Nullable CommunicationEndpoint agentConfig,
                                 final @NotNull AgentJarList extensionsConfig,
                                 final @NotNull RestConfig restConfig,
                                 final @Nullable InfluxReporterConfig metricsConfig,
                                 final @NotNull File scenarioDependenciesDirectory,
                                 final @NotNull File scenarioDirectory) {
        this.scenario = scenario;
        this.commanderConfig = commanderConfig;
        this.agentConfig = agentConfig;
        this.extensionsConfig = extensionsConfig;
        this.restConfig = restConfig;
        this.metricsConfig = metricsConfig;
        this.scenarioDependenciesDirectory = scenarioDependenciesDirectory;
        this.scenarioDirectory = scenarioDirectory;
    }

    public @Nullable ScenarioEntity getScenario() {
        return scenario;
    }

    public @Nullable CommanderConfig getCommanderConfig() {
        return commanderConfig;
    }

    public @NotNull AgentJarList getExtensionsConfig(){
        return extensionsConfig;
    }

    public @Nullable CommunicationEndpoint getAgentConfig() {
        return agentConfig;
    }

    public @NotNull RestConfig getRestConfig() {
        return restConfig;
    }

    public @Nullable InfluxReporterConfig getMetricsConfig() {
        return metricsConfig;
    }

    public @NotNull File getScenarioDependenciesDirectory() {
        return scenarioDependenciesDirectory;
    }

    public @NotNull File getScenarioDirectory() {
        return scenarioDirectory;
    }

    /**
     * Every field starts null except `extensionsConfig`, so callers must set the directories and
     * REST config before `build`.
     */
    public static class RuntimeConfigurationBuilder {
        private @Nullable ScenarioEntity scenario;
        private @Nullable CommunicationEndpoint agentConfig;
        private @Nullable RestConfig restConfig;
        private @Nullable InfluxReporterConfig metricsConfig;
        private @Nullable CommanderConfig commanderConfig;
        /**
         * Starts as an empty list so callers may skip `withExtensionsConfig`; passing null
         * explicitly still fails in `build`.
         */
        private @Nullable AgentJarList extensionsConfig = AgentJarList.empty();
        private @Nullable File scenarioDependenciesDirectory;
        private @Nullable File scenarioDirectory;

        public @NotNull RuntimeConfigurationBuilder withAgentConfig(final @Nullable CommunicationEndpoint agentConfig){
            this.agentConfig = agentConfig;
            return this;
        }

        public @NotNull  RuntimeConfigurationBuilder withCommanderConfig(final @Nullable CommanderConfig commanderConfig){
            this.commanderConfig = commanderConfig;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withExtensionsConfig(final @NotNull AgentJarList extensionsConfig){
            this.extensionsConfig = extensionsConfig;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withScenario(final @Nullable ScenarioEntity scenario){
            this.scenario = scenario;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withRestConfig(final @Nullable RestConfig restConfig){
            this.restConfig = restConfig;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withMetricsConfig(final @NotNull InfluxReporterConfig metricsConfig){
            this.metricsConfig = metricsConfig;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withScenarioDependenciesDirectory(final @NotNull File scenarioDependenciesDirectory){
            this.scenarioDependenciesDirectory = scenarioDependenciesDirectory;
            return this;
        }

        public @NotNull RuntimeConfigurationBuilder withScenarioDirectory(final @NotNull File scenarioDirectory){
            this.scenarioDirectory = scenarioDirectory;
            return this;
        }


        /**
         * Example: a REST-mode commander with a scenario, no REST config and no directories fails
         * on the REST-mode scenario check first. The later checks never run.
         */
        public @NotNull RuntimeConfiguration build(){
            if(agentConfig == null && commanderConfig == null){
                throw new IllegalStateException("No agent or commander configuration present.");
            }
            //if Commander is in NORMAL Mode a scenario must be configured
            if(commanderConfig != null && commanderConfig.getMode() == CommanderMode.NORMAL && scenario == null){
                throw new IllegalStateException("Scenario must be configured for Swarm commander.");
            }
            //If the Commander is in REST mode a scenario must NOT be configured
            if(commanderConfig != null && commanderConfig.getMode() == CommanderMode.REST && scenario != null){
                throw new IllegalStateException("Scenario must not be configured when the Commander is in REST mode");
            }
            // Required even when REST is disabled, because `ConfigValidator` reads `isEnabled`
            // from it without a null check.
            if(restConfig == null){
                throw new IllegalStateException("RestEndpoint must be present.");
            }
            if(extensionsConfig == null) {
                throw new IllegalStateException("Extensions Config must be present.");
            }
            if(scenarioDependenciesDirectory == null){
                throw new IllegalStateException("Scenario Dependencies Directory must be present.");
            }
            if(scenarioDirectory == null){
                throw new IllegalStateException("Scenario Directory must be present.");
            }
            // Argument order mirrors the private constructor, with commander before agent.
            return new RuntimeConfiguration(
                    scenario, commanderConfig, agentConfig, extensionsConfig, restConfig, metricsConfig, scenarioDependenciesDirectory, scenarioDirectory
            );
        }
    }
}
