package hsw.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.mqtt.AgentContext;

/**
 * Each get() resolves the context and builds a new handler. newInstance skips the provider.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AgentHandshakeHandlerFactory implements Factory<AgentHandshakeHandler> {
  private final Provider<AgentContext> clientFactoryProvider;

  public AgentHandshakeHandlerFactory(Provider<AgentContext> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  @Override
  public AgentHandshakeHandler get() {
    // The context is resolved at the time get() is called, not when the factory is created.
    return newInstance(clientFactoryProvider.get());
  }

  public static AgentHandshakeHandlerFactory create(
      Provider<AgentContext> clientFactoryProvider) {
    return new AgentHandshakeHandlerFactory(clientFactoryProvider);
  }

  public static AgentHandshakeHandler newInstance(AgentContext clientFactory) {
    return new AgentHandshakeHandler(clientFactory);
  }
}
