/*
 * Builds ScenarioResource instances from a store provider and an executor provider. get() asks
 * both providers for a value on each call and passes them to the constructor, so every get()
 * yields a new resource. create wraps two providers in a factory, and newInstance builds a
 * resource directly from ready values.
 */
package hsw.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScenarioResourceFactory implements Factory<ScenarioResource> {
  private final Provider<ScenarioStore> storeProvider;

  private final Provider<Executor> executorProvider;

  public ScenarioResourceFactory(Provider<ScenarioStore> storeProvider,
      Provider<Executor> executorProvider) {
    this.storeProvider = storeProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public ScenarioResource get() {
    return newInstance(storeProvider.get(), executorProvider.get());
  }

  public static ScenarioResourceFactory create(Provider<ScenarioStore> storeProvider,
      Provider<Executor> executorProvider) {
    return new ScenarioResourceFactory(storeProvider, executorProvider);
  }

  public static ScenarioResource newInstance(ScenarioStore store, Executor executor) {
    return new ScenarioResource(store, executor);
  }
}
