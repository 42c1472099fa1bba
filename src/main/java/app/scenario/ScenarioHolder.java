package app.scenario;

import javax.inject.Inject;
import javax.inject.Provider;

import app.qualifier.SwarmInstanceScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class to hold and distribute references to the scenario and lifecycle data.
 */
@SwarmInstanceScope
public class ScenarioHolder implements Provider<ScenarioLookup> {

    /**
     * Volatile so a value set by one thread is seen by readers on other threads without locking.
     */
    private volatile @Nullable ScenarioLookup scenario;

    @Inject
    public ScenarioHolder() {}

    /**
     * @return the lifecycle data that is held by this holder
     * @throws IllegalStateException if the data has not been set yet
     */
    public @NotNull ScenarioLookup getScenario() {
        // Read once into a local so the null check and the return use the same reference.
        final var scenario = this.scenario;
        if (scenario == null) {
            throw new IllegalStateException("scenario must be distributed before the ScenarioDataStore can be accessed.");
        }
        return scenario;
    }

    public void setScenario(final @NotNull ScenarioLookup scenario) {
        this.scenario = scenario;
    }

    /**
     * Throws the same way as getScenario if nothing has been set yet.
     */
    @Override
    public @NotNull ScenarioLookup get() {
        return getScenario();
    }
}
