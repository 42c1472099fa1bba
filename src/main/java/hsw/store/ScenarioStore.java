package hsw.store;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Storage contract for scenario content and its metadata. Ids are ints chosen by the store.
 * findScenario returns null for an unknown id, and addScenario reports rejected uploads through
 * ScenarioStoreException.
 */
public interface ScenarioStore {

    /**
     * Adds a scenario to the scenario library.
     *
     * @param name            of the scenario to upload.
     * @param content         is the content of the scenario encoded as Base64 string.
     * @param description     of the scenario or null.
     * @param scenarioType    is the type of the scenario.
     * @return the id of the uploaded scenario.
     */
    int addScenario(final @NotNull String name, final @NotNull String content, final @Nullable String description, final @NotNull ScenarioType scenarioType) throws ScenarioStoreException;

    /**
     * Returns the scenario associated with the id.
     *
     * @param scenarioId is the id associated with the scenario.
     * @return scenario that was found or null.
     */
    @Nullable
    StoredScenario findScenario(final int scenarioId);

    /**
     * Lists all stored scenarios.
     *
     * @return all as StoredScenario.
     */
    @NotNull
    List<StoredScenario> listScenarios();

    /**
     * Deletes the scenario which is associated with the id.
     *
     * @param scenarioId is the id that is associated with the scenario.
     */
    void deleteScenario(int scenarioId);
}
