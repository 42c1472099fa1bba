/*
 * Implements SwarmComponent: the builder collects six bound objects, build checks that each was
 * set, and the component wires them into three configuration sources that feed one ConfigResolver.
 * The command-line source uses the arguments and a scenario reader. The environment source uses
 * the environment reader, a scenario reader and DNS agent discovery. The file source uses a config
 * reader plus the config, scenario and extension directories. Everything except the scenario
 * reader is created at most once per component, lazily, starting from the first getConfigResolver
 * call.
 */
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

  // Each call yields a fresh, empty builder.
  public static SwarmComponent.Builder newSwarmComponentBuilder() {
    return new SwarmBuilder();
  }

  // Each field stays null until its setter runs, and build relies on that to detect missing
  // bindings.
  private static final class SwarmBuilder implements SwarmComponent.Builder {
    private EnvReader envReader;

    private File configDirectory;

    private File extensionDirectory;

    private File scenarioDirectory;

    private File scenarioDependenciesDirectory;

    private CommandLineArgs commandLineArgs;

    /**
     * Null is rejected here at bind time rather than when the resolver is built.
     */
    public SwarmBuilder setEnvReader(EnvReader envReader) {
      this.envReader = Preconditions.checkNotNull(envReader);
      return this;
    }

    public SwarmBuilder setConfigDirectory(File configDirectory) {
      this.configDirectory = Preconditions.checkNotNull(configDirectory);
      return this;
    }

    public SwarmBuilder setExtensionDirectory(File extensionDirectory) {
      this.extensionDirectory = Preconditions.checkNotNull(extensionDirectory);
      return this;
    }

    public SwarmBuilder setScenarioDirectory(File scenarioDirectory) {
      this.scenarioDirectory = Preconditions.checkNotNull(scenarioDirectory);
      return this;
    }

    public SwarmBuilder setScenarioDependenciesDirectory(File scenarioDependenciesDirectory) {
      this.scenarioDependenciesDirectory = Preconditions.checkNotNull(scenarioDependenciesDirectory);
      return this;
    }

    public SwarmBuilder setCommandLineArgs(CommandLineArgs commandLineArgs) {
      this.commandLineArgs = Preconditions.checkNotNull(commandLineArgs);
      return this;
    }

    @Override
    public SwarmComponent build() {
      // Four of the checks report File.class, so an error for a missing directory does not say
      // which one. The order here decides which missing value is reported first.
      Preconditions.checkBuilderRequirement(envReader, EnvReader.class);
      Preconditions.checkBuilderRequirement(configDirectory, File.class);
      Preconditions.checkBuilderRequirement(extensionDirectory, File.class);
      Preconditions.checkBuilderRequirement(scenarioDirectory, File.class);
      Preconditions.checkBuilderRequirement(scenarioDependenciesDirectory, File.class);
      Preconditions.checkBuilderRequirement(commandLineArgs, CommandLineArgs.class);
      // Arguments follow the constructor's order, with the extension directory before the scenario
      // directory, unlike the interface. The positions must match because all four are File.
      return new SwarmComponentImpl(envReader, configDirectory, extensionDirectory, scenarioDirectory, scenarioDependenciesDirectory, commandLineArgs);
    }

    /**
     * These overrides only forward to the typed setters.
     */
    @Override
    public SwarmComponent.Builder bindCommandLineArgs(CommandLineArgs commandLineArgs) {
      return setCommandLineArgs(commandLineArgs);
    }

    @Override
    public SwarmComponent.Builder bindScenarioDependenciesDirectory(File scenarioDependenciesDirectory) {
      return setScenarioDependenciesDirectory(scenarioDependenciesDirectory);
    }

    @Override
    public SwarmComponent.Builder bindExtensionDirectory(File extensionDirectory) {
      return setExtensionDirectory(extensionDirectory);
    }

    @Override
    public SwarmComponent.Builder bindScenarioDirectory(File scenarioDirectory) {
      return setScenarioDirectory(scenarioDirectory);
    }

    @Override
    public SwarmComponent.Builder bindConfigDirectory(File configDirectory) {
      return setConfigDirectory(configDirectory);
    }

    @Override
    public SwarmComponent.Builder bindEnvReader(EnvReader envReader) {
      return setEnvReader(envReader);
    }
  }

  // Holds one provider per binding. Construction only wires them, and nothing beyond the bound
  // instances is built before getConfigResolver runs.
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

    SwarmComponentImpl(EnvReader envReaderParam, File configDirectoryParam,
        File extensionDirectoryParam, File scenarioDirectoryParam, File scenarioDependenciesDirectoryParam,
        CommandLineArgs commandLineArgsParam) {

      initialize(envReaderParam, configDirectoryParam, extensionDirectoryParam, scenarioDirectoryParam, scenarioDependenciesDirectoryParam, commandLineArgsParam);

    }

    private void initialize(final EnvReader envReaderParam, final File configDirectoryParam,
        final File extensionDirectoryParam, final File scenarioDirectoryParam, final File scenarioDependenciesDirectoryParam,
        final CommandLineArgs commandLineArgsParam) {
      // Assignment order follows dependencies. Each factory captures the provider fields passed to
      // it at creation, so a provider read before it is assigned would be captured as null.
      this.commandLineArgsProvider = InstanceFactory.create(commandLineArgsParam);
      // Not wrapped in DoubleCheck, so every get builds a new ScenarioReader from the command-line
      // arguments rather than sharing one.
      this.scenarioReaderProvider = ScenarioReader_Factory.create(commandLineArgsProvider);
      this.commandLineConfigSourceProvider = DoubleCheck.provider(CommandLineConfigSourceFactory.create(commandLineArgsProvider, scenarioReaderProvider));
      this.envReaderProvider = InstanceFactory.create(envReaderParam);
      // The resolver needs no inputs. DoubleCheck makes it one lazily created resolver per
      // component, which agent discovery then uses.
      this.dnsResolverProvider = DoubleCheck.provider(DnsResolverFactory.getInstance());
      this.dnsAgentDiscoveryProvider = DoubleCheck.provider(DnsAgentDiscoveryFactory.create(envReaderProvider, dnsResolverProvider));
      // The environment source depends on agent discovery, so DNS lookups are wired in only
      // through this source.
      this.environmentConfigSourceProvider = DoubleCheck.provider(EnvironmentConfigSourceFactory.create(scenarioReaderProvider, envReaderProvider, dnsAgentDiscoveryProvider));
      this.swarmConfigReaderProvider = DoubleCheck.provider(SwarmConfigReader_Factory.create());
      this.configDirectoryProvider = InstanceFactory.create(configDirectoryParam);
      this.scenarioDirectoryProvider = InstanceFactory.create(scenarioDirectoryParam);
      this.extensionDirectoryProvider = InstanceFactory.create(extensionDirectoryParam);
      // The file source takes the config, scenario and extension directories in that order.
      // Because all three are File providers, a swapped argument would still compile.
      this.fileConfigSourceProvider = DoubleCheck.provider(FileConfigSourceFactory.create(swarmConfigReaderProvider, configDirectoryProvider, scenarioReaderProvider, scenarioDirectoryProvider, extensionDirectoryProvider));
      // The scenario dependencies directory is used only by the resolver, not by any config
      // source.
      this.scenarioDependenciesDirectoryProvider = InstanceFactory.create(scenarioDependenciesDirectoryParam);
      this.configValidatorProvider = DoubleCheck.provider(ConfigValidatorFactory.create());
      // The resolver is the graph's root. It receives the three sources, the dependencies and
      // scenario directories, and a validator, and it is built once on the first getConfigResolver
      // call.
      this.configResolverProvider = DoubleCheck.provider(ConfigResolverFactory.create(commandLineConfigSourceProvider, environmentConfigSourceProvider, fileConfigSourceProvider, scenarioDependenciesDirectoryProvider, scenarioDirectoryProvider, configValidatorProvider));
    }

    @Override
    public ConfigResolver getConfigResolver() {
      return configResolverProvider.get();
    }
  }
}
