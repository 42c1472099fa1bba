/*
 * Supplies CommanderListener instances to Dagger. get() resolves the endpoint config and the
 * ServerTransport on each call, but hands over the PipelineInitializer provider itself. As a
 * result, CommanderListener only obtains its pipeline initializer when start() runs. The
 * QualifierMetadata marks the transport dependency as the qualified one used for commander-agent
 * communication.
 */
package hsw.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import hsw.transport.ServerTransport;

import app.commander2.CommunicationEndpoint;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.remote.ioc.annotations.CommanderAgentCommunication")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommanderListenerFactory implements Factory<CommanderListener> {
  private final Provider<CommunicationEndpoint> configProvider;

  private final Provider<ServerTransport> transportProvider;

  private final Provider<PipelineInitializer> handlerProvider;

  public CommanderListenerFactory(Provider<CommunicationEndpoint> configProvider,
      Provider<ServerTransport> transportProvider,
      Provider<PipelineInitializer> handlerProvider) {
    this.configProvider = configProvider;
    this.transportProvider = transportProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public CommanderListener get() {
    // Unlike the other two dependencies, handlerProvider is passed on unresolved. The initializer
    // is therefore fetched inside start(), not when the listener is constructed.
    return newInstance(configProvider.get(), transportProvider.get(), handlerProvider);
  }

  public static CommanderListenerFactory create(Provider<CommunicationEndpoint> configProvider,
      Provider<ServerTransport> transportProvider,
      Provider<PipelineInitializer> handlerProvider) {
    return new CommanderListenerFactory(configProvider, transportProvider, handlerProvider);
  }

  // Calls CommanderListener's package-private constructor, which only code in the same package can
  // reach.
  public static CommanderListener newInstance(CommunicationEndpoint config,
      ServerTransport transport, javax.inject.Provider<PipelineInitializer> handlerProvider) {
    return new CommanderListener(config, transport, handlerProvider);
  }
}
