/*
 * Persists runs as one JSON document holding a ScenarioList, and serves the RunStore operations
 * from it. Every operation rereads the whole file with the shared mapper and works on the list it
 * gets. Changes are then written back as the complete list through the writer. The public
 * operations are synchronized on the instance, so one read-modify-write cycle cannot interleave
 * with another on the same object. initialize must run before anything else, because it creates
 * the file with an empty list when it is absent, and every later call reads that file.
 */
package hsw.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import hsw.metadata.ScenarioEntry;
import hsw.metadata.ScenarioList;
import hsw.store.ScenarioType;
import hsw.store.StoredScenario;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonRunStore implements RunStore {

    @NotNull
    private static final Logger LOG = LoggerFactory.getLogger(JsonRunStore.class);

    @NotNull
    private static final String RUN_STORE_FILE_NAME = "run-store.json";

    @NotNull
    private final File file;

    @NotNull
    private final ObjectMapper mapper;

    @NotNull
    private final ObjectWriter writer;

    public JsonRunStore(@NotNull File directory) {
        // The file always sits directly inside the given directory under the fixed name; nothing
        // here creates the directory itself.
        this.file = new File(directory, RUN_STORE_FILE_NAME);
        this.mapper = new ObjectMapper();
        // The writer is taken from the mapper once, so reads and writes share a single
        // configuration.
        this.writer = mapper.writer();
    }

    @SneakyThrows
    public void initialize() {
        if (!file.exists()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Run persistence file {} does not exist. Attempting to create it.", file);
            }
            if (!file.createNewFile()) {
                throw new IllegalStateException("Could not create run persistence file '" + file + "'.");
            }
            writer.writeValue(file, new ScenarioList());
        }
        else {
            // Read once so that an unreadable file fails early
            mapper.readValue(file, ScenarioList.class);
        }
    }

    /**
     * Scans the entries in file order and converts the first one whose run id matches. It returns
     * null when none matches, which includes an empty list.
     */
    @Override
    @Nullable
    @SneakyThrows
    public synchronized Run findRun(int runId){
        return mapper.readValue(file, ScenarioList.class).getScenarios().stream()
                .filter(scenario -> scenario.getRunId() == runId)
                .findFirst()
                .map(this::toRun)
                .orElse(null);
    }

    /**
     * Updates the stage of the first matching entry only, then rewrites the whole file. An unknown
     * id leaves the file untouched and raises nothing.
     */
    @Override
    @SneakyThrows
    public synchronized void setStage(int runId, @NotNull String stage) throws IOException {
        ScenarioList scenarioList = mapper.readValue(file, ScenarioList.class);
        Optional<ScenarioEntry> optionalEntry = scenarioList.getScenarios().stream()
                .filter(scenario -> scenario.getRunId() == runId)
                .findFirst();

        if (optionalEntry.isPresent()) {
            ScenarioEntry scenarioEntry = optionalEntry.get();
            scenarioEntry.setScenarioStage(stage);
            writer.writeValue(file, scenarioList);
        }
    }

    /**
     * Works like setStage, but stores the status as its name from RunState.toName. toRun reads
     * that name back with RunState.fromName.
     */
    @Override
    @SneakyThrows
    public synchronized void setStatus(int runId, @NotNull RunState status) throws IOException {
        ScenarioList scenarioList = mapper.readValue(file, ScenarioList.class);
        Optional<ScenarioEntry> optionalEntry = scenarioList.getScenarios().stream()
                .filter(scenario -> scenario.getRunId() == runId)
                .findFirst();

        if (optionalEntry.isPresent()) {
            ScenarioEntry scenarioEntry = optionalEntry.get();
            scenarioEntry.setRunStatus(RunState.toName(status));
            writer.writeValue(file, scenarioList);
        }
    }

    @Override
    @NotNull
    @SneakyThrows
    public synchronized Run createRun(@NotNull StoredScenario scenario){
        ScenarioList scenarioList = mapper.readValue(file, ScenarioList.class);

        // The new id is the current maximum plus one. Stored ids 1 and 3 give 4, and an empty list
        // gives 1. Because the maximum is taken from the entries that remain, deleting the highest
        // run lets its id be issued again.
        int nextId = findMaxRunId(scenarioList) + 1;

        // A new entry starts with a null status and a null stage; setStatus and setStage fill them
        // in later.
        ScenarioEntry entry = new ScenarioEntry(
                nextId, scenario.getId(), scenario.getName(), scenario.getDescription(),
                ScenarioType.toName(scenario.getScenarioType()), null, null
        );

        scenarioList.getScenarios().add(entry);
        writer.writeValue(file, scenarioList);

        // The returned Run is built from the entry just written, so it matches what findRun would
        // return for that id.
        return toRun(entry);
    }

    @Override
    @NotNull
    @SneakyThrows
    public synchronized List<Run> listRuns() {
        return mapper.readValue(file, ScenarioList.class)
                .getScenarios().stream()
                .map(this::toRun)
                .collect(Collectors.toList());
    }

    @Override
    @SneakyThrows
    public synchronized void deleteRun(int removeId){
        ScenarioList scenarioList = mapper.readValue(file, ScenarioList.class);
        // Only the first entry with the id is removed. The file is rewritten even when nothing
        // matched, so an unknown id is silently ignored.
        scenarioList.getScenarios().stream()
                .filter(scenario -> scenario.getRunId() == removeId)
                .findFirst()
                .ifPresent(scenario -> {
                    scenarioList.getScenarios().remove(scenario);
                });
        writer.writeValue(file, scenarioList);
    }

    /**
     * Integer::max folds over all stored ids, and orElse(0) makes the first id ever issued 1.
     */
    private synchronized int findMaxRunId(@NotNull ScenarioList scenarioList) {
        return scenarioList.getScenarios().stream()
                .map(ScenarioEntry::getRunId)
                .reduce(Integer::max)
                .orElse(0);
    }

    /**
     * Turns the stored string form into a Run by parsing the scenario type and the run status
     * names back into their typed values.
     */
    @NotNull
    private synchronized Run toRun(@NotNull ScenarioEntry entry) {
        return new Run(
                entry.getRunId(), entry.getScenarioId(), entry.getScenarioName(), entry.getScenarioDescription(),
                ScenarioType.parse(entry.getScenarioType()), RunState.fromName(entry.getRunStatus()),
                entry.getScenarioStage()
        );
    }

}
