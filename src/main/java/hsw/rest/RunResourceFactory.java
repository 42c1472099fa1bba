/*
 * Builds RunResource instances for dependency injection. It holds one provider for each
 * constructor argument. On each get it asks every provider for a value and passes them to the
 * constructor in this order: run manager, run store, scenario store, executor.
 */
package hsw.rest;

import commander.rest.CommanderController;

import hsw.store.ScenarioStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RunResourceFactory implements Factory<RunResource> {
  private final Provider<CommanderController> runManagerProvider;

  private final Provider<RunStore> runStoreProvider;

  private final Provider<ScenarioStore> scenarioStoreProvider;

  private final Provider<Executor> executorProvider;

  public RunResourceFactory(Provider<CommanderController> runManagerProvider,
      Provider<RunStore> runStoreProvider, Provider<ScenarioStore> scenarioStoreProvider,
      Provider<Executor> executorProvider) {
    this.runManagerProvider = runManagerProvider;
    this.runStoreProvider = runStoreProvider;
    this.scenarioStoreProvider = scenarioStoreProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Each call constructs a new RunResource; whether the arguments are shared depends on what the
   * providers return.
   */
  @Override
  public RunResource get() {
    return newInstance(runManagerProvider.get(), runStoreProvider.get(), scenarioStoreProvider.get(), executorProvider.get());
  }

  /**
   * Only wraps the four providers; nothing is fetched from them until get is called.
   */
  public static RunResourceFactory create(Provider<CommanderController> runManagerProvider,
      Provider<RunStore> runStoreProvider, Provider<ScenarioStore> scenarioStoreProvider,
      Provider<Executor> executorProvider) {
    return new RunResourceFactory(runManagerProvider, runStoreProvider, scenarioStoreProvider, executorProvider);
  }

  /**
   * Builds a RunResource directly from values that are already available, without going through
   * providers.
   */
  public static RunResource newInstance(CommanderController runManager, RunStore runStore,
      ScenarioStore scenarioStore, Executor executor) {
    return new RunResource(runManager, runStore, scenarioStore, executor);
  }
}
