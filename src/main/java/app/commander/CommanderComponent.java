/*
 * Declares the commander's injection graph: a caller binds six externally built objects through
 * the builder, calls build, then asks the component for its RestApiStarter. The component carries
 * SwarmInstanceScope, so scoped bindings such as the starter and the REST executor exist once per
 * component instance.
 */
package app.commander;

import dagger.BindsInstance;
import dagger.Component;

import app.cli.CommandLineArgs;
import app.metrics.AgentMetrics;
import app.qualifier.SwarmInstanceScope;
import app.rest.JettyServerHost;
import app.rest.RestApiStarter;

import hsw.annotations.CommanderAgentCommunication;

import hsw.config.RuntimeConfiguration;
import hsw.transport.ServerTransport;
import licensing.ioc.LicenseLoader;

import org.jetbrains.annotations.NotNull;

@Component(modules = { CommanderModule.class })
@SwarmInstanceScope
public interface CommanderComponent {
    // Repeated calls on one component return the same starter, because the generated
    // implementation caches it.
    @NotNull
    RestApiStarter getService();

    @Component.Builder
    interface Builder {
        @BindsInstance
        @NotNull
        Builder bindRuntimeConfiguration(@NotNull RuntimeConfiguration runtimeConfiguration);

        @BindsInstance
        @NotNull
        Builder bindAgentMetrics(@NotNull AgentMetrics agentMetrics);

        @BindsInstance
        @NotNull
        Builder bindJettyServerHost(@NotNull JettyServerHost jettyServerHost);

        @BindsInstance
        @NotNull
        Builder bindClock(@NotNull LicenseLoader clock);

        /**
         * Because of the qualifier, only injection points marked CommanderAgentCommunication receive this
         * transport.
         */
        @BindsInstance
        @NotNull
        Builder bindServerTransport(@CommanderAgentCommunication @NotNull ServerTransport serverTransport);

        @BindsInstance
        @NotNull
        Builder bindCommandLineArgs(@NotNull CommandLineArgs commandLineArgs);

        /**
         * Fails if any of the six bind methods was not called first.
         */
        @NotNull
        CommanderComponent build();
    }
}
