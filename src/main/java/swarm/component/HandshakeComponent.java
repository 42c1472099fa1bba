package swarm.component;

import dagger.BindsInstance;
import dagger.Component;
import commander.Commander;
import app.qualifier.SwarmInstanceScope;
import app.commander2.CommanderConfig;
import app.metrics.AgentMetrics;
import app.rest.JettyServerHost;
import app.scenario.ScenarioIndex;
import licensing.ioc.LicenseLoader;
import org.jetbrains.annotations.NotNull;

/**
 * The graph of one commander run. Each built component has its own event bus, channel registry,
 * chunk manager and handshake executor, so runs never share them.
 */
@Component(modules = HandshakeModule.class)
@SwarmInstanceScope
public interface HandshakeComponent {

    @NotNull Commander getCommander();

    @Component.Builder
    interface Builder {

        @BindsInstance
        @NotNull Builder withCommanderConfig(@NotNull CommanderConfig commanderConfig);

        @BindsInstance
        @NotNull Builder withAgentMetrics(@NotNull AgentMetrics agentMetrics);

        @BindsInstance
        @NotNull Builder withJettyServerHost(@NotNull JettyServerHost jettyHost);

        @BindsInstance
        @NotNull Builder withScenarioIndex(@NotNull ScenarioIndex scenario);

        @BindsInstance
        @NotNull Builder withLicense(@NotNull LicenseLoader licenseLoader);

        @NotNull HandshakeComponent build();
    }
}
