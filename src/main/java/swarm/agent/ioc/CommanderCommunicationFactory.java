/*
 * Supplies the ServerTransport used to reach the commander, taken from the bound
 * CommunicationEndpoint through SwarmModule.provideCommanderEventLoopGroup. Unlike the other
 * factories here, it carries no scope and the component does not cache it, so each get() asks the
 * endpoint again. Only the cached CommanderListener pulls from it.
 */
package swarm.agent.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.commander2.CommunicationEndpoint;
import hsw.transport.ServerTransport;

@ScopeMetadata
@QualifierMetadata("com.hivemq.swarm.remote.ioc.annotations.CommanderAgentCommunication")
@DaggerGenerated
public final class CommanderCommunicationFactory implements Factory<ServerTransport> {
    private final SwarmModule module;

    private final Provider<CommunicationEndpoint> configProvider;

    public CommanderCommunicationFactory(SwarmModule module, Provider<CommunicationEndpoint> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public ServerTransport get() {
        // The endpoint is read from its provider on every call, not captured when the factory is
        // built.
        return provideCommanderEventLoopGroup(module, configProvider.get());
    }

    public static CommanderCommunicationFactory create(
            SwarmModule module, Provider<CommunicationEndpoint> configProvider) {
        return new CommanderCommunicationFactory(module, configProvider);
    }

    public static ServerTransport provideCommanderEventLoopGroup(
            SwarmModule instance, CommunicationEndpoint config) {
        // A null from getTransport fails here with NullPointerException rather than later inside
        // the listener.
        return Preconditions.checkNotNullFromProvides(instance.provideCommanderEventLoopGroup(config));
    }
}
