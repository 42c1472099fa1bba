package app.swarm;

import com.hivemq.swarm.config.remote.xml.SwarmConfigReader;
import com.hivemq.swarm.config.remote.xml.SwarmConfigReader_Factory;
import com.hivemq.swarm.scenario.xml.ScenarioReader;
import com.hivemq.swarm.scenario.xml.ScenarioReader_Factory;

import app.cli.CommandLineArgs;
import app.config.CommandLineConfigSource;
import app.config.CommandLineConfigSourceFactory;
import app.config.EnvironmentConfigSource;
import app.config.EnvironmentConfigSourceFactory;
import app.config.FileConfigSource;
import app.config.FileConfigSourceFactory;
import app.discovery.DnsAgentDiscovery;
import app.discovery.DnsAgentDiscoveryFactory;
import app.discovery.DnsResolver;
import app.discovery.DnsResolverFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hsw.env.EnvReader;
import hsw.config.ConfigResolver;
import hsw.config.ConfigResolverFactory;
import hsw.config.ConfigValidator;
import hsw.config.ConfigValidatorFactory;

import java.io.File;

/**
 * Dagger implementation of SwarmComponent. Instances are obtained only through
 * newSwarmComponentBuilder.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SwarmComponents {
  private SwarmComponents() {
  }

  public static SwarmComponent.Builder newSwarmComponentBuilder() {
    return new SwarmBuilder();
  }

  // All six values are required. Setters reject null immediately, and build() throws
  // IllegalStateException for any value left unset.
  private static final class SwarmBuilder implements SwarmComponent.Builder {
    private EnvReader swarmSettings;

    private File configFile;

    private File scenarioFile;

    private File dataDir;

    private File logDir;

    private CommandLineArgs coreConfig;

    public SwarmBuilder setSwarmSettings(EnvReader swarmSettings) {
      this.swarmSettings = Preconditions.checkNotNull(swarmSettings);
      return this;
    }

    public SwarmBuilder setConfigFile(File configFile) {
      this.configFile = Preconditions.checkNotNull(configFile);
      return this;
    }

    public SwarmBuilder setScenarioFile(File scenarioFile) {
      this.scenarioFile = Preconditions.checkNotNull(scenarioFile);
      return this;
    }

    public SwarmBuilder setDataDir(File dataDir) {
      this.dataDir = Preconditions.checkNotNull(dataDir);
      return this;
    }

    public SwarmBuilder setLogDir(File logDir) {
      this.logDir = Preconditions.checkNotNull(logDir);
      return this;
    }

    public SwarmBuilder setCoreConfig(CommandLineArgs coreConfig) {
      this.coreConfig = Preconditions.checkNotNull(coreConfig);
      return this;
    }

    @Override
    public SwarmComponent build() {
      // Checked in this order. The exception names only the type, so for the four File values the
      // message cannot say which one is missing.
      Preconditions.checkBuilderRequirement(swarmSettings, EnvReader.class);
      Preconditions.checkBuilderRequirement(configFile, File.class);
      Preconditions.checkBuilderRequirement(scenarioFile, File.class);
      Preconditions.checkBuilderRequirement(dataDir, File.class);
      Preconditions.checkBuilderRequirement(logDir, File.class);
      Preconditions.checkBuilderRequirement(coreConfig, CommandLineArgs.class);
      return new SwarmComponentImpl(swarmSettings, configFile, scenarioFile, dataDir, logDir, coreConfig);
    }

    @Override
    public SwarmComponent.Builder bindCoreConfig(CommandLineArgs coreConfig) {
      return setCoreConfig(coreConfig);
    }

    @Override
    public SwarmComponent.Builder bindLogDir(File logDir) {
      return setLogDir(logDir);
    }

    @Override
    public SwarmComponent.Builder bindScenarioFile(File scenarioFile) {
      return setScenarioFile(scenarioFile);
    }

    @Override
    public SwarmComponent.Builder bindDataDir(File dataDir) {
      return setDataDir(dataDir);
    }

    @Override
    public SwarmComponent.Builder bindConfigFile(File configFile) {
      return setConfigFile(configFile);
    }

    @Override
    public SwarmComponent.Builder bindSwarmSettings(EnvReader swarmSettings) {
      return setSwarmSettings(swarmSettings);
    }
  }

  private static final class SwarmComponentImpl implements SwarmComponent {
    private final SwarmComponentImpl component = this;

    Provider<CommandLineArgs> commandLineArgsProvider;

    Provider<ScenarioReader> scenarioReaderProvider;

    Provider<CommandLineConfigSource> commandLineConfigSourceProvider;

    Provider<EnvReader> envReaderProvider;

    Provider<DnsResolver> dnsResolverProvider;

    Provider<DnsAgentDiscovery> dnsAgentDiscoveryProvider;

    Provider<EnvironmentConfigSource> environmentConfigSourceProvider;

    Provider<SwarmConfigReader> swarmConfigReaderProvider;

    Provider<File> configDirectoryProvider;

    Provider<File> scenarioDirectoryProvider;

    Provider<File> extensionDirectoryProvider;

    Provider<FileConfigSource> fileConfigSourceProvider;

    Provider<File> scenarioDependenciesDirectoryProvider;

    Provider<ConfigValidator> configValidatorProvider;

    Provider<ConfigResolver> configResolverProvider;

    SwarmComponentImpl(EnvReader swarmSettingsParam, File configFileParam,
        File scenarioFileParam, File dataDirParam, File logDirParam,
        CommandLineArgs coreConfigParam) {

      initialize(swarmSettingsParam, configFileParam, scenarioFileParam, dataDirParam, logDirParam, coreConfigParam);

    }

    private void initialize(final EnvReader swarmSettingsParam, final File configFileParam,
        final File scenarioFileParam, final File dataDirParam, final File logDirParam,
        final CommandLineArgs coreConfigParam) {
      // Providers are created in dependency order, because each factory call needs its inputs
      // already assigned. configResolverProvider comes last since it takes six of them.
      this.commandLineArgsProvider = InstanceFactory.create(coreConfigParam);
      // Unscoped, so the three config sources below each receive this provider rather than a
      // shared reader instance.
      this.scenarioReaderProvider = ScenarioReader_Factory.create(commandLineArgsProvider);
      this.commandLineConfigSourceProvider = DoubleCheck.provider(CommandLineConfigSourceFactory.create(commandLineArgsProvider, scenarioReaderProvider));
      this.envReaderProvider = InstanceFactory.create(swarmSettingsParam);
      // One DNS resolver per component, created on first use and shared by the discovery below.
      this.dnsResolverProvider = DoubleCheck.provider(DnsResolverFactory.getInstance());
      this.dnsAgentDiscoveryProvider = DoubleCheck.provider(DnsAgentDiscoveryFactory.create(envReaderProvider, dnsResolverProvider));
      // The environment source depends on discovery, so building it first builds the resolver and
      // discovery.
      this.environmentConfigSourceProvider = DoubleCheck.provider(EnvironmentConfigSourceFactory.create(scenarioReaderProvider, envReaderProvider, dnsAgentDiscoveryProvider));
      this.swarmConfigReaderProvider = DoubleCheck.provider(SwarmConfigReader_Factory.create());
      this.configDirectoryProvider = InstanceFactory.create(configFileParam);
      this.scenarioDirectoryProvider = InstanceFactory.create(dataDirParam);
      this.extensionDirectoryProvider = InstanceFactory.create(scenarioFileParam);
      this.fileConfigSourceProvider = DoubleCheck.provider(FileConfigSourceFactory.create(swarmConfigReaderProvider, configDirectoryProvider, scenarioReaderProvider, scenarioDirectoryProvider, extensionDirectoryProvider));
      this.scenarioDependenciesDirectoryProvider = InstanceFactory.create(logDirParam);
      this.configValidatorProvider = DoubleCheck.provider(ConfigValidatorFactory.create());
      // Combines the command-line, environment and file sources with the validator. Nothing in the
      // graph is built until this provider's first get().
      this.configResolverProvider = DoubleCheck.provider(ConfigResolverFactory.create(commandLineConfigSourceProvider, environmentConfigSourceProvider, fileConfigSourceProvider, scenarioDependenciesDirectoryProvider, scenarioDirectoryProvider, configValidatorProvider));
    }

    /**
     * The first call builds the graph above. Later calls on this component return the same
     * resolver.
     */
    @Override
    public ConfigResolver getSwarmCore() {
      return configResolverProvider.get();
    }
  }
}
