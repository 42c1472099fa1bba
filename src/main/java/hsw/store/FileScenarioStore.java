/*
 * Keeps scenario files in one directory and tracks them in a JSON metadata file inside it. Every
 * public operation reads that file afresh and writes the whole file back after a change.
 * syncMetadata creates the metadata file if it is absent, registers unlisted .vm or .xml files and
 * drops entries whose file is gone. The add, find, list and delete operations then work on that
 * metadata. The public methods are synchronized on the instance, so one read-modify-write finishes
 * before the next begins, and failures leave through sneakyThrow unchanged.
 */
package hsw.store;

import com.beust.jcommander.Strings;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import hsw.directory.ScenarioDirectory;
import hsw.scenario.Scenario;
import hsw.scenario.ScenarioFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileScenarioStore implements ScenarioStore {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(FileScenarioStore.class);

    public static final @NotNull String METADATA_FILE_NAME = "metadata.json";

    private final @NotNull File metadataFile;
    private final @NotNull File scenariosDirectory;
    private final @NotNull ScenarioReader scenarioReader;
    private final @NotNull ObjectMapper objectMapper;
    private final @NotNull ObjectWriter objectWriter;


    public FileScenarioStore(final @ScenarioDirectory @NotNull File scenariosDirectory, final @NotNull ScenarioReader scenarioReader) {
        // The metadata file sits inside the scenarios directory, so the listing in
        // registerNewFiles also sees metadata.json; its .json ending keeps it from being
        // registered as a scenario.
        this.metadataFile = new File(scenariosDirectory, METADATA_FILE_NAME);
        this.scenariosDirectory = scenariosDirectory;
        this.scenarioReader = scenarioReader;
        this.objectMapper = new ObjectMapper();
        this.objectWriter = objectMapper.writer();
    }

    /**
     * Should run before the other operations, because they all read the metadata file, and reading
     * a file that does not exist throws.
     */
    public synchronized void syncMetadata() {
        try {
            if (!metadataFile.exists()) {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Scenario metadata file {} does not exist. Attempting to create it.", metadataFile);
                }

                // createNewFile returns false if the file appeared between the exists check and
                // this call, and that case is treated as a failure.
                if (!metadataFile.createNewFile()) {
                    throw new IllegalStateException("Could not create scenarios persistence file '" + metadataFile + "'.");
                }

                // Seeds the new file with an empty ScenarioFile so that the readValue below has
                // valid JSON to parse.
                objectWriter.writeValue(metadataFile, new ScenarioFile());
            }

            final ScenarioFile scenarioFile = objectMapper.readValue(metadataFile, ScenarioFile.class);

            // Paths are captured before registration so that new files are compared only against
            // entries already in the metadata.
            final List<String> allKnownScenarios = scenarioFile.getScenarios().stream()
                    .map(Scenario::getPath).collect(Collectors.toList());

            registerNewFiles(scenarioFile, allKnownScenarios);
            // Pruning runs after registration, so entries whose file has vanished are removed,
            // while files just listed remain.
            scenarioFile.getScenarios().removeIf(scenario -> !(new File(scenario.getPath()).exists()));
            objectWriter.writeValue(metadataFile, scenarioFile);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private synchronized void registerNewFiles(final @NotNull ScenarioFile scenarioFile, final @NotNull List<String> knownPaths) {
        // Files are visited in case-insensitive name order, and the id is recomputed after each
        // add. With known ids up to 2 and new files b.xml and A.vm, A.vm gets 3 and b.xml gets 4.
        // Names ending in neither .vm nor .xml are skipped.
        Arrays.stream(scenariosDirectory.listFiles())
                .sorted((f1,f2) -> f1.getName().compareToIgnoreCase(f2.getName()))
                .filter(f -> !knownPaths.contains(f.getPath()))
                .forEach(f -> {
                    final String name = f.getName();

                    if (name.endsWith(".vm")) {
                        // Strips the three-character ".vm" suffix, so "load.vm" becomes the name
                        // "load"; the XML branch strips four characters.
                        final String scenarioName = name.substring(0, name.length() - 3);
                        final int scenarioId = maxScenarioId(scenarioFile.getScenarios()) + 1;
                        scenarioFile.getScenarios().add(new Scenario(scenarioId, scenarioName, null, "VM", f.getPath()));
                    }

                    if (name.endsWith(".xml")) {
                        final String scenarioName = name.substring(0, name.length() - 4);
                        final int scenarioId = maxScenarioId(scenarioFile.getScenarios()) + 1;
                        scenarioFile.getScenarios().add(new Scenario(scenarioId, scenarioName, null, "XML", f.getPath()));
                    }
                });
    }

    @Override
    public synchronized int addScenario(final @NotNull String name, final @NotNull String content, final @Nullable String description, final @NotNull ScenarioType scenarioType) {
        try {
            final ScenarioFile scenarioFile = objectMapper.readValue(metadataFile, ScenarioFile.class);

            // Names are unique per type only: an existing VM scenario "load" does not block
            // uploading "load" as XML, which is stored as a separate load.xml.
            if (scenarioFile.getScenarios().stream().filter(s -> s.getScenarioName().equals(name) && ScenarioType.parse(s.getScenarioType()) == scenarioType).findFirst().isPresent()) {
                throw new ScenarioStoreException("Scenario with name '" + name + "' already exists");
            }

            // The file name is the given name plus the lower-cased type name; for example, "load"
            // with XML gives load.xml.
            final File scenarioFilePath = new File(scenariosDirectory, name + "." + ScenarioType.toName(scenarioType).toLowerCase());

            // the scenario file must stay directly inside the scenarios directory
            if (!scenariosDirectory.getCanonicalFile().equals(scenarioFilePath.getCanonicalFile().getParentFile())) {
                // For names like "../x" or "sub/x", the canonical parent is not the directory
                // itself, so the upload is refused before anything is written.
                throw new ScenarioStoreException("Scenario name '" + name + "' is not a valid file name");
            }

            // Refuses to overwrite a file on disk even when the metadata has no entry for it.
            if (scenarioFilePath.exists()) {
                throw new ScenarioStoreException("Scenario file '" + scenarioFilePath.getPath() + "' already exists");
            }

            final byte[] fileContent;

            try {
                // Malformed Base64 becomes a ScenarioStoreException, which ScenarioResource
                // answers with 409 rather than 500.
                fileContent = Base64.getDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                throw new ScenarioStoreException("Could not decode Base64: " + e.getMessage() + ".");
            }

            // Only XML content is checked, by parsing the bytes as UTF-8 with the scenario reader;
            // VM content is stored as decoded.
            if (scenarioType == ScenarioType.XML) {
                try {
                    final String scenarioContent = new String(fileContent, StandardCharsets.UTF_8);
                    scenarioReader.readScenarioString(scenarioContent);
                } catch (InvalidScenarioException e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Commander REST-API: Invalid Scenario was uploaded. It will not be saved.");
                    }
                    throw new ScenarioStoreException("Invalid Scenario: " + Strings.join(",", e.getMessages()));
                }
            }

            // The file is written before the metadata, so any rejection above leaves nothing on
            // disk.
            Files.write(scenarioFilePath.toPath(), fileContent);

            // With existing ids 1 and 3, the new id is 4; with no entries it is 1.
            final int scenarioId = maxScenarioId(scenarioFile.getScenarios()) + 1;
            scenarioFile.getScenarios().add(new Scenario(scenarioId, name, description, ScenarioType.toName(scenarioType), scenarioFilePath.getPath()));

            objectWriter.writeValue(metadataFile, scenarioFile);

            return scenarioId;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public synchronized @Nullable StoredScenario findScenario(final int scenarioId) {
        try {
            final ScenarioFile scenarioFile = objectMapper.readValue(metadataFile, ScenarioFile.class);

            return scenarioFile.getScenarios().stream()
                    .filter(scenario -> scenario.getScenarioId() == scenarioId)
                    .findFirst()
                    .map(this::toStoredScenario)
                    .orElse(null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private synchronized @NotNull StoredScenario toStoredScenario(@NotNull final Scenario scenario) {
        // The stored type string is parsed case-insensitively, and a value other than XML or VM
        // makes parse throw IllegalArgumentException.
        return new StoredScenario(scenario.getScenarioId(), scenario.getScenarioName(), ScenarioType.parse(scenario.getScenarioType()), scenario.getScenarioDescription(), new File(scenario.getPath()));
    }

    @Override
    public synchronized @NotNull List<StoredScenario> listScenarios() {
        try {
            final ScenarioFile scenarioFile = objectMapper.readValue(metadataFile, ScenarioFile.class);

            return scenarioFile.getScenarios().stream()
                    .map(this::toStoredScenario)
                    .collect(Collectors.toList());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns 0 for an empty list. Because ids derive from the current maximum, removing the entry
     * with the highest id lets that id be assigned again.
     */
    private int maxScenarioId(@NotNull final List<Scenario> scenarios) {
        return scenarios.stream()
                .map(Scenario::getScenarioId)
                .reduce(Integer::max)
                .orElse(0);
    }

    @Override
    public synchronized void deleteScenario(final int scenarioId) {
        try {
            final ScenarioFile scenarioFile = objectMapper.readValue(metadataFile, ScenarioFile.class);

            final Optional<Scenario> found = scenarioFile.getScenarios().stream()
                    .filter(scenario -> scenario.getScenarioId() == scenarioId)
                    .findFirst();

            // An unknown id changes nothing and throws nothing.
            if (found.isPresent()) {
                final Scenario s = found.get();
                scenarioFile.getScenarios().remove(s);
                final File filePath = new File(s.getPath());

                // A file that cannot be deleted is only logged; its metadata entry is still
                // removed and saved.
                if (!filePath.delete() && LOG.isWarnEnabled()) {
                    LOG.warn("Could not delete scenario file '{}'", filePath.getAbsolutePath());
                }
                objectWriter.writeValue(metadataFile, scenarioFile);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final @NotNull Throwable thrown) throws T {
        // The cast is erased to Throwable, so it never fails and the original exception propagates
        // as is. Callers write "throw sneakyThrow(t)" so that every path ends in a throw.
        throw (T) thrown;
    }
}
