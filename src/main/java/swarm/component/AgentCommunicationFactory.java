/*
 * Dagger factory for the commander's agent transport: get() takes the current CommanderConfig from
 * its provider and passes it to HandshakeModule, which returns that config's transport. It has no
 * scope, so the component does not memoize it and each get() repeats the lookup.
 */
package swarm.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.commander2.CommanderConfig;
import hsw.transport.ServerTransport;

@ScopeMetadata
@QualifierMetadata("com.hivemq.swarm.remote.ioc.annotations.CommanderAgentCommunication")
@DaggerGenerated
public final class AgentCommunicationFactory implements Factory<ServerTransport> {
    private final HandshakeModule module;

    private final Provider<CommanderConfig> commanderConfigProvider;

    public AgentCommunicationFactory(HandshakeModule module, Provider<CommanderConfig> commanderConfigProvider) {
        this.module = module;
        this.commanderConfigProvider = commanderConfigProvider;
    }

    @Override
    public ServerTransport get() {
        return provideAgentCommunication(module, commanderConfigProvider.get());
    }

    public static AgentCommunicationFactory create(HandshakeModule module, Provider<CommanderConfig> commanderConfigProvider) {
        return new AgentCommunicationFactory(module, commanderConfigProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException at once if the config has no
     * transport, instead of failing later where the transport is used.
     */
    public static ServerTransport provideAgentCommunication(HandshakeModule instance, CommanderConfig commanderConfig) {
        return Preconditions.checkNotNullFromProvides(instance.provideAgentCommunication(commanderConfig));
    }
}
