/*
 * Immutable view of one stored scenario, as FileScenarioStore hands it out: id, name, parsed type,
 * optional description and the file on disk holding its content. All fields are final and are set
 * only by the constructor.
 */
package hsw.store;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StoredScenario {

    private final int id;
    private final @NotNull String name;
    private final @NotNull ScenarioType scenarioType;
    private final @Nullable String description;
    /**
     * Points at the content file, which readers open themselves, as the download endpoint does.
     */
    private final @NotNull File file;

    public StoredScenario(final int id, final @NotNull String name, final @NotNull ScenarioType scenarioType, final @Nullable String description, final @NotNull File file) {
        this.id = id;
        this.name = name;
        this.scenarioType = scenarioType;
        this.description = description;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull ScenarioType getScenarioType() {
        return scenarioType;
    }

    public @Nullable String getDescription() {
        return description;
    }

    public @NotNull File getFile() {
        return file;
    }
}
