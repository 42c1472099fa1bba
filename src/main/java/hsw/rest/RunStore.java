/*
 * Run persistence used by the REST layer: lookup by id, which returns null when absent, stage and
 * status updates, creation from a stored scenario, listing, and deletion.
 */
package hsw.rest;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import hsw.store.StoredScenario;

public interface RunStore {

    @Nullable
    Run findRun(int runId);

    void setStage(int runId, @NotNull String stage) throws IOException;

    void setStatus(int runId, @NotNull RunState status) throws IOException;

    @NotNull
    Run createRun(@NotNull StoredScenario scenario);

    @NotNull
    List<Run> listRuns();

    void deleteRun(int removeId);
}
