/*
 * Dagger factory for the run's LifeCycleConfig: get() takes the ScenarioIndex from its provider
 * and asks HandshakeModule for that index's scenario. It is unscoped, so each get() reads the
 * index again instead of keeping the first result.
 */
package swarm.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.scenario.ScenarioIndex;
import hsw.lifecycle.LifeCycleConfig;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ScenarioConfigFactory implements Factory<LifeCycleConfig> {
    private final HandshakeModule module;

    private final Provider<ScenarioIndex> scenarioIndexProvider;

    public ScenarioConfigFactory(HandshakeModule module, Provider<ScenarioIndex> scenarioIndexProvider) {
        this.module = module;
        this.scenarioIndexProvider = scenarioIndexProvider;
    }

    @Override
    public LifeCycleConfig get() {
        return provideScenario(module, scenarioIndexProvider.get());
    }

    public static ScenarioConfigFactory create(HandshakeModule module, Provider<ScenarioIndex> scenarioIndexProvider) {
        return new ScenarioConfigFactory(module, scenarioIndexProvider);
    }

    /**
     * If the index returns a null scenario, checkNotNullFromProvides throws a NullPointerException
     * here, before the chunk manager or Commander receives it.
     */
    public static LifeCycleConfig provideScenario(HandshakeModule instance, ScenarioIndex scenarioIndex) {
        return Preconditions.checkNotNullFromProvides(instance.provideScenario(scenarioIndex));
    }
}
