/*
 * Adapts CommanderModule's provides method to Dagger's Factory interface so the component can wrap
 * it in a cache. Every get, and each static proxy call, invokes provideRestExecutor again and so
 * creates a new executor. Single-instance behaviour comes only from the DoubleCheck wrapper in the
 * component.
 */
package app.commander;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.ExecutorService;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata("com.hivemq.swarm.remote.rest.ioc.annotations.CommanderRestMode")
@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava"
})
public final class RestExecutorFactory implements Factory<ExecutorService> {
  private final CommanderModule module;

  public RestExecutorFactory(CommanderModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideRestExecutor();
  }

  public ExecutorService provideRestExecutor() {
    return proxyProvideRestExecutor(module);
  }

  public static RestExecutorFactory create(CommanderModule module) {
    return new RestExecutorFactory(module);
  }

  public static ExecutorService proxyProvideRestExecutor(CommanderModule instance) {
    // Throws if the module method returns null, so a null executor never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideRestExecutor());
  }
}
