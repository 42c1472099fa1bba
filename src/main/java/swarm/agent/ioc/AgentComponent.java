/*
 * Declares the dependency graph for one agent: a builder takes five objects created elsewhere, and
 * build() yields a component whose only exposed product is the CommanderListener. Everything else
 * is wired from SwarmModule and RegistryModule, and bindings marked SwarmInstanceScope are created
 * at most once per built component.
 */
package swarm.agent.ioc;

import dagger.BindsInstance;
import dagger.Component;
import hsw.agent.CommanderListener;
import app.qualifier.SwarmInstanceScope;
import app.commander2.CommunicationEndpoint;
import hsw.directory.DataDirectory;
import hsw.config.RuntimeConfiguration;
import app.metrics.AgentMetrics;
import registry.di.RegistryModule;
import app.rest.JettyServerHost;
import java.io.File;
import org.jetbrains.annotations.NotNull;

@Component(modules = {SwarmModule.class, RegistryModule.class})
@SwarmInstanceScope
public interface AgentComponent {

    @NotNull CommanderListener getCommanderListener();

    // Each bind method must be given a non-null value before build(). If one was never called,
    // build() fails instead of returning a partial graph.
    @Component.Builder
    interface Builder {

        @BindsInstance
        @NotNull Builder bindCommunicationEndpoint(@NotNull CommunicationEndpoint endpoint);

        @BindsInstance
        @NotNull Builder bindAgentMetrics(@NotNull AgentMetrics agentMetrics);

        @BindsInstance
        @NotNull Builder bindJettyServerHost(@NotNull JettyServerHost jettyHost);

        @BindsInstance
        @NotNull Builder bindDataDirectory(@DataDirectory @NotNull File directory);

        @BindsInstance
        @NotNull Builder bindRuntimeConfiguration(@NotNull RuntimeConfiguration runtimeConfig);

        @NotNull AgentComponent build();
    }

}
