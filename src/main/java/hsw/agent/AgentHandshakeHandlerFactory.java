/*
 * Builds AgentHandshakeHandler instances for Dagger. get() pulls an AgentContext from the stored
 * provider on each call and passes it to newInstance, which calls the constructor directly. The
 * static create and newInstance methods let callers build the factory from a provider, or build a
 * handler from a context without one.
 */
package hsw.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.mqtt.AgentContext;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AgentHandshakeHandlerFactory implements Factory<AgentHandshakeHandler> {
  private final Provider<AgentContext> agentContextProvider;

  public AgentHandshakeHandlerFactory(Provider<AgentContext> agentContextProvider) {
    this.agentContextProvider = agentContextProvider;
  }

  @Override
  public AgentHandshakeHandler get() {
    return newInstance(agentContextProvider.get());
  }

  public static AgentHandshakeHandlerFactory create(
      Provider<AgentContext> agentContextProvider) {
    return new AgentHandshakeHandlerFactory(agentContextProvider);
  }

  public static AgentHandshakeHandler newInstance(AgentContext agentContext) {
    return new AgentHandshakeHandler(agentContext);
  }
}
