package app.commander;

import com.hivemq.swarm.scenario.xml.ScenarioReader;
import com.hivemq.swarm.scenario.xml.ScenarioReader_Factory;

import app.cli.CommandLineArgs;
import app.metrics.AgentMetrics;
import app.rest.JettyServerHost;
import app.rest.RestApiStarter;
import app.rest.RestApiStarterFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hsw.config.RuntimeConfiguration;
import hsw.transport.ServerTransport;
import licensing.ioc.LicenseLoader;

import java.util.concurrent.ExecutorService;

/**
 * Dagger implementation of CommanderComponent. The constructor is private, so components are built
 * only through newCommanderComponentBuilder.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommanderComponents {
  private CommanderComponents() {
  }

  // Each call returns a fresh builder, and each built component owns its own scoped instances,
  // such as the executor and the RestApiStarter.
  public static CommanderComponent.Builder newCommanderComponentBuilder() {
    return new CommanderBuilder();
  }

  // Setters reject null at once with NullPointerException, and build() rejects any of the six
  // values never set. Each bind method only delegates to its setter, so binding twice keeps the
  // last value.
  private static final class CommanderBuilder implements CommanderComponent.Builder {
    private RuntimeConfiguration settings;

    private AgentMetrics swarmRegistry;

    private JettyServerHost jettyServerHost;

    private LicenseLoader clock;

    private ServerTransport serverTransport;

    private CommandLineArgs coreConfig;

    public CommanderBuilder setSettings(RuntimeConfiguration settings) {
      this.settings = Preconditions.checkNotNull(settings);
      return this;
    }

    public CommanderBuilder setSwarmRegistry(AgentMetrics swarmRegistry) {
      this.swarmRegistry = Preconditions.checkNotNull(swarmRegistry);
      return this;
    }

    public CommanderBuilder setJettyServerHost(JettyServerHost jettyServerHost) {
      this.jettyServerHost = Preconditions.checkNotNull(jettyServerHost);
      return this;
    }

    public CommanderBuilder setClock(LicenseLoader clock) {
      this.clock = Preconditions.checkNotNull(clock);
      return this;
    }

    public CommanderBuilder setServerTransport(ServerTransport serverTransport) {
      this.serverTransport = Preconditions.checkNotNull(serverTransport);
      return this;
    }

    public CommanderBuilder setCoreConfig(CommandLineArgs coreConfig) {
      this.coreConfig = Preconditions.checkNotNull(coreConfig);
      return this;
    }

    @Override
    public CommanderComponent build() {
      // Checked in this order. The first unset value throws IllegalStateException, and no
      // component is created.
      Preconditions.checkBuilderRequirement(settings, RuntimeConfiguration.class);
      Preconditions.checkBuilderRequirement(swarmRegistry, AgentMetrics.class);
      Preconditions.checkBuilderRequirement(jettyServerHost, JettyServerHost.class);
      Preconditions.checkBuilderRequirement(clock, LicenseLoader.class);
      Preconditions.checkBuilderRequirement(serverTransport, ServerTransport.class);
      Preconditions.checkBuilderRequirement(coreConfig, CommandLineArgs.class);
      // A new CommanderModule per component, so two components never share an executor.
      return new CommanderComponentImpl(new CommanderModule(), settings, swarmRegistry, jettyServerHost, clock, serverTransport, coreConfig);
    }

    @Override
    public CommanderComponent.Builder bindCoreConfig(CommandLineArgs coreConfig) {
      return setCoreConfig(coreConfig);
    }

    @Override
    public CommanderComponent.Builder bindServerTransport(ServerTransport serverTransport) {
      return setServerTransport(serverTransport);
    }

    @Override
    public CommanderComponent.Builder bindClock(LicenseLoader clock) {
      return setClock(clock);
    }

    @Override
    public CommanderComponent.Builder bindJettyServerHost(JettyServerHost jettyServerHost) {
      return setJettyServerHost(jettyServerHost);
    }

    @Override
    public CommanderComponent.Builder bindSwarmRegistry(AgentMetrics swarmRegistry) {
      return setSwarmRegistry(swarmRegistry);
    }

    @Override
    public CommanderComponent.Builder bindSettings(RuntimeConfiguration settings) {
      return setSettings(settings);
    }
  }

  private static final class CommanderComponentImpl implements CommanderComponent {
    private final CommanderComponentImpl component = this;

    Provider<JettyServerHost> jettyServerHostProvider;

    Provider<RuntimeConfiguration> runtimeConfigurationProvider;

    Provider<CommandLineArgs> commandLineArgsProvider;

    Provider<ScenarioReader> scenarioReaderProvider;

    Provider<AgentMetrics> agentMetricsProvider;

    Provider<ExecutorService> executorServiceProvider;

    Provider<LicenseLoader> licenseLoaderProvider;

    Provider<ServerTransport> serverTransportProvider;

    Provider<RestApiStarter> restApiStarterProvider;

    CommanderComponentImpl(CommanderModule commanderModuleParam,
        RuntimeConfiguration settingsParam, AgentMetrics swarmRegistryParam,
        JettyServerHost jettyServerHostParam, LicenseLoader clockParam,
        ServerTransport serverTransportParam, CommandLineArgs coreConfigParam) {

      initialize(commanderModuleParam, settingsParam, swarmRegistryParam, jettyServerHostParam, clockParam, serverTransportParam, coreConfigParam);

    }

    private void initialize(final CommanderModule commanderModuleParam,
        final RuntimeConfiguration settingsParam, final AgentMetrics swarmRegistryParam,
        final JettyServerHost jettyServerHostParam, final LicenseLoader clockParam,
        final ServerTransport serverTransportParam, final CommandLineArgs coreConfigParam) {
      // Providers must be assigned before any factory that takes them. For example,
      // commandLineArgsProvider comes before scenarioReaderProvider, and all seven inputs come
      // before restApiStarterProvider.
      this.jettyServerHostProvider = InstanceFactory.create(jettyServerHostParam);
      this.runtimeConfigurationProvider = InstanceFactory.create(settingsParam);
      this.commandLineArgsProvider = InstanceFactory.create(coreConfigParam);
      // Not wrapped in DoubleCheck, so this component caches no single reader instance.
      this.scenarioReaderProvider = ScenarioReader_Factory.create(commandLineArgsProvider);
      this.agentMetricsProvider = InstanceFactory.create(swarmRegistryParam);
      // DoubleCheck keeps the first executor returned. That gives exactly one single-thread
      // executor per component, created lazily on first use.
      this.executorServiceProvider = DoubleCheck.provider(RestExecutorFactory.create(commanderModuleParam));
      this.licenseLoaderProvider = InstanceFactory.create(clockParam);
      this.serverTransportProvider = InstanceFactory.create(serverTransportParam);
      // Memoized the same way. The starter is built on the first getService() call, and that call
      // pulls in the executor and the reader.
      this.restApiStarterProvider = DoubleCheck.provider(RestApiStarterFactory.create(jettyServerHostProvider, runtimeConfigurationProvider, scenarioReaderProvider, agentMetricsProvider, executorServiceProvider, licenseLoaderProvider, serverTransportProvider));
    }

    /**
     * Every call on one component returns the same RestApiStarter.
     */
    @Override
    public RestApiStarter getService() {
      return restApiStarterProvider.get();
    }
  }
}
