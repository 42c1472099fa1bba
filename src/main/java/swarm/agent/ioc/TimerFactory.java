/*
 * Supplies a HashedWheelTimer by calling SwarmModule.provideTimer and rejecting null. Each get()
 * would create another timer, so the component caches this factory with DoubleCheck, and
 * AgentContext receives the single timer of that component.
 */
package swarm.agent.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.netty.util.HashedWheelTimer;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class TimerFactory implements Factory<HashedWheelTimer> {
  private final SwarmModule module;

  public TimerFactory(SwarmModule module) {
    this.module = module;
  }

  @Override
  public HashedWheelTimer get() {
    return provideTimer(module);
  }

  public static TimerFactory create(SwarmModule module) {
    return new TimerFactory(module);
  }

  public static HashedWheelTimer provideTimer(SwarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTimer());
  }
}
