/*
 * Supplies the agent's RateLimiter by calling SwarmModule.provideRateLimiter and rejecting a null
 * result with NullPointerException. Each get() builds a fresh limiter. The component wraps this
 * factory in DoubleCheck, so a single limiter per component reaches its consumer, AgentContext.
 */
package swarm.agent.ioc;

import com.hivemq.commons.rate.limiter.RateLimiter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class RateLimiterFactory implements Factory<RateLimiter> {
    private final SwarmModule module;

    public RateLimiterFactory(SwarmModule module) {
        this.module = module;
    }

    @Override
    public RateLimiter get() {
        return provideRateLimiter(module);
    }

    public static RateLimiterFactory create(SwarmModule module) {
        return new RateLimiterFactory(module);
    }

    public static RateLimiter provideRateLimiter(SwarmModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideRateLimiter());
    }
}
