/*
 * Supplies the module's scheduled executor through get() or the static provideExecutor. Both call
 * LicensingModule.provideExecutor and reject a null result. Each call to the module yields a new
 * single-thread pool, so sharing one depends on the caller caching the result.
 */
package licensing.ioc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.ScheduledExecutorService;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.hivemq.swarm.licensing.ioc.annotations.Licensing")
@DaggerGenerated
public final class ExecutorServiceFactory implements Factory<ScheduledExecutorService> {
    private final LicensingModule module;

    public ExecutorServiceFactory(LicensingModule module) {
        this.module = module;
    }

    @Override
    public ScheduledExecutorService get() {
        return provideExecutor(module);
    }

    public static ExecutorServiceFactory create(LicensingModule module) {
        return new ExecutorServiceFactory(module);
    }

    public static ScheduledExecutorService provideExecutor(LicensingModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideExecutor());
    }
}
