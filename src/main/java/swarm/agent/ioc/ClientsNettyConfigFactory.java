/*
 * Supplies the ServerTransport qualified for client connections by delegating to
 * SwarmModule.provideEventLoopGroup and rejecting a null result. get() calls the module every
 * time. The component wraps this factory in DoubleCheck, so the agent ends up with one clients
 * transport.
 */
package swarm.agent.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import hsw.transport.ServerTransport;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.remote.agent.ioc.annotations.ClientsNettyConfig")
@DaggerGenerated
public final class ClientsNettyConfigFactory implements Factory<ServerTransport> {
  private final SwarmModule module;

  public ClientsNettyConfigFactory(SwarmModule module) {
    this.module = module;
  }

  @Override
  public ServerTransport get() {
    return provideClientsNettyConfig(module);
  }

  public static ClientsNettyConfigFactory create(SwarmModule module) {
    return new ClientsNettyConfigFactory(module);
  }

  /**
   * A null from the module fails here with NullPointerException instead of reaching a consumer.
   */
  public static ServerTransport provideClientsNettyConfig(SwarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventLoopGroup());
  }
}
