/*
 * Implements CommanderComponent: the builder collects the six bound objects, and build checks that
 * each was set before constructing the component. The component turns each bound object into a
 * provider and chains those into factories for the scenario reader, the REST executor and
 * RestApiStarter. It creates the starter only on the first getService call. Every later getService
 * on that component returns the same starter, and components built separately share nothing.
 */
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

  // Each call returns a fresh, empty builder, so values set on one builder never reach another.
  public static CommanderComponent.Builder newCommanderComponentBuilder() {
    return new CommanderBuilder();
  }

  // Holds the bound values until build. A field stays null until its setter runs, which is what
  // build checks.
  private static final class CommanderBuilder implements CommanderComponent.Builder {
    private RuntimeConfiguration runtimeConfiguration;

    private AgentMetrics agentMetrics;

    private JettyServerHost jettyServerHost;

    private LicenseLoader clock;

    private ServerTransport serverTransport;

    private CommandLineArgs commandLineArgs;

    /**
     * Preconditions.checkNotNull throws on null at bind time, so a null value fails here rather
     * than when the starter is built.
     */
    public CommanderBuilder setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
      this.runtimeConfiguration = Preconditions.checkNotNull(runtimeConfiguration);
      return this;
    }

    public CommanderBuilder setAgentMetrics(AgentMetrics agentMetrics) {
      this.agentMetrics = Preconditions.checkNotNull(agentMetrics);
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

    public CommanderBuilder setCommandLineArgs(CommandLineArgs commandLineArgs) {
      this.commandLineArgs = Preconditions.checkNotNull(commandLineArgs);
      return this;
    }

    @Override
    public CommanderComponent build() {
      // The six checks run in declaration order, so when several values are missing the error
      // names the runtime configuration first, then metrics, host, license loader, transport and
      // arguments.
      Preconditions.checkBuilderRequirement(runtimeConfiguration, RuntimeConfiguration.class);
      Preconditions.checkBuilderRequirement(agentMetrics, AgentMetrics.class);
      Preconditions.checkBuilderRequirement(jettyServerHost, JettyServerHost.class);
      Preconditions.checkBuilderRequirement(clock, LicenseLoader.class);
      Preconditions.checkBuilderRequirement(serverTransport, ServerTransport.class);
      Preconditions.checkBuilderRequirement(commandLineArgs, CommandLineArgs.class);
      // A new CommanderModule is created on each build, so each component gets its own module and
      // therefore its own REST executor.
      return new CommanderComponentImpl(new CommanderModule(), runtimeConfiguration, agentMetrics, jettyServerHost, clock, serverTransport, commandLineArgs);
    }

    /**
     * The bind methods required by the interface only forward to the setters, which return the
     * builder for chaining.
     */
    @Override
    public CommanderComponent.Builder bindCommandLineArgs(CommandLineArgs commandLineArgs) {
      return setCommandLineArgs(commandLineArgs);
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
    public CommanderComponent.Builder bindAgentMetrics(AgentMetrics agentMetrics) {
      return setAgentMetrics(agentMetrics);
    }

    @Override
    public CommanderComponent.Builder bindRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
      return setRuntimeConfiguration(runtimeConfiguration);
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

    /**
     * Construction only wires providers. No dependency besides the bound instances is created
     * until getService is called.
     */
    CommanderComponentImpl(CommanderModule commanderModuleParam,
        RuntimeConfiguration runtimeConfigurationParam, AgentMetrics agentMetricsParam,
        JettyServerHost jettyServerHostParam, LicenseLoader clockParam,
        ServerTransport serverTransportParam, CommandLineArgs commandLineArgsParam) {

      initialize(commanderModuleParam, runtimeConfigurationParam, agentMetricsParam, jettyServerHostParam, clockParam, serverTransportParam, commandLineArgsParam);

    }

    private void initialize(final CommanderModule commanderModuleParam,
        final RuntimeConfiguration runtimeConfigurationParam, final AgentMetrics agentMetricsParam,
        final JettyServerHost jettyServerHostParam, final LicenseLoader clockParam,
        final ServerTransport serverTransportParam, final CommandLineArgs commandLineArgsParam) {
      // Order matters here. Each factory captures the provider fields passed to it at this moment,
      // so a provider must be assigned before any factory that depends on it. Otherwise the
      // factory would hold null and fail on first use.
      this.jettyServerHostProvider = InstanceFactory.create(jettyServerHostParam);
      this.runtimeConfigurationProvider = InstanceFactory.create(runtimeConfigurationParam);
      this.commandLineArgsProvider = InstanceFactory.create(commandLineArgsParam);
      // The scenario reader factory is not wrapped in DoubleCheck, so every get on it builds a
      // fresh reader from the command-line arguments.
      this.scenarioReaderProvider = ScenarioReader_Factory.create(commandLineArgsProvider);
      this.agentMetricsProvider = InstanceFactory.create(agentMetricsParam);
      // DoubleCheck makes the executor lazy and single per component: the first get calls the
      // module's method, and later gets return the cached executor.
      this.executorServiceProvider = DoubleCheck.provider(RestExecutorFactory.create(commanderModuleParam));
      this.licenseLoaderProvider = InstanceFactory.create(clockParam);
      this.serverTransportProvider = InstanceFactory.create(serverTransportParam);
      // The starter receives providers for all seven dependencies and is cached the same way,
      // which is why getService keeps returning the first instance.
      this.restApiStarterProvider = DoubleCheck.provider(RestApiStarterFactory.create(jettyServerHostProvider, runtimeConfigurationProvider, scenarioReaderProvider, agentMetricsProvider, executorServiceProvider, licenseLoaderProvider, serverTransportProvider));
    }

    @Override
    public RestApiStarter getService() {
      return restApiStarterProvider.get();
    }
  }
}
