/*
 * Dagger factory that exposes HandshakeModule.provideHandshakeExecutor as a provider. Each get()
 * makes a new single-thread executor, so the component wraps this factory in DoubleCheck to hold
 * one executor per run.
 */
package swarm.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import java.util.concurrent.ExecutorService;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.remote.ioc.annotations.Handshake")
@DaggerGenerated
public final class HandshakeExecutorFactory implements Factory<ExecutorService> {
    private final HandshakeModule module;

    public HandshakeExecutorFactory(HandshakeModule module) {
        this.module = module;
    }

    @Override
    public ExecutorService get() {
        return provideHandshakeExecutor(module);
    }

    public static HandshakeExecutorFactory create(HandshakeModule module) {
        return new HandshakeExecutorFactory(module);
    }

    /**
     * A null executor from the module is rejected here with a NullPointerException, instead of
     * when a task is first submitted.
     */
    public static ExecutorService provideHandshakeExecutor(HandshakeModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideHandshakeExecutor());
    }
}
