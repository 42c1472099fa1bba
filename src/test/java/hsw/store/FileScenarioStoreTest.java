/*
 * Tests FileScenarioStore on a fresh JUnit temporary directory. syncMetadata registers the
 * scenario files found there, listScenarios reports them, and addScenario and deleteScenario
 * change both the listing and the files on disk. store() builds a new store over the same
 * directory each time. The sync test therefore checks which ids a second store keeps for files the
 * first one already registered.
 */
package hsw.store;

import app.cli.CommandLineArgs;
import com.hivemq.swarm.scenario.xml.ScenarioReader;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileScenarioStoreTest {

    @TempDir
    Path dir;

    /**
     * Each call gives a new store with default CommandLineArgs. When a test calls this twice, the
     * second store only knows what the directory holds.
     */
    private FileScenarioStore store() {
        return new FileScenarioStore(dir.toFile(), new ScenarioReader(new CommandLineArgs()));
    }

    @Test
    void syncRegistersDroppedFilesAndForgetsVanishedOnes() throws Exception {
        Files.writeString(dir.resolve("b.vm"), "b");
        Files.writeString(dir.resolve("A.xml"), "a");
        Files.writeString(dir.resolve("notes.txt"), "n");
        FileScenarioStore store = store();
        store.syncMetadata();
        // Only the .xml and .vm files are listed, and notes.txt is skipped. The listed name drops
        // the extension. Uppercase A.xml gets id 1 and b.vm gets id 2.
        assertEquals(List.of("1 A XML", "2 b VM"), summary(store));

        Files.delete(dir.resolve("A.xml"));
        Files.writeString(dir.resolve("c.vm"), "c");
        // A second store after the change: b keeps id 2, the deleted A is gone, and c gets 3
        // rather than the freed 1.
        store = store();
        store.syncMetadata();
        assertEquals(List.of("2 b VM", "3 c VM"), summary(store));
    }

    @Test
    void uploadRules() throws Exception {
        final FileScenarioStore store = store();
        store.syncMetadata();
        final String content = Base64.getEncoder().encodeToString("#set($x = 1)".getBytes(StandardCharsets.UTF_8));

        // Ids in an empty store start at 1. The file gets the type's .vm extension, and its text
        // is the Base64 content decoded, as the read-back shows.
        assertEquals(1, store.addScenario("load", content, "d", ScenarioType.VM));
        assertEquals("#set($x = 1)", Files.readString(dir.resolve("load.vm")));
        assertEquals(2, store.addScenario("load2", content, null, ScenarioType.VM));
        // A name with a path separator is refused, so no upload can write outside the directory.
        assertMessage("Scenario name '../out' is not a valid file name", () -> store.addScenario("../out", content, null, ScenarioType.VM));
        // '%%%' does not decode. The expected text stops after the colon, so any decoder detail
        // after it is not compared.
        assertMessage("Could not decode Base64: ", () -> store.addScenario("bad", "%%%", null, ScenarioType.VM));

        store.deleteScenario(2);
        assertFalse(Files.exists(dir.resolve("load2.vm")));
        // With only id 1 left after the delete, the next id is 2 again. In the sync test b still
        // held 2, so c got 3.
        assertEquals(2, store.addScenario("again", content, null, ScenarioType.VM));
    }

    /**
     * Builds 'id name TYPE' strings in listScenarios order, so the assertEquals calls check that
     * order too.
     */
    private static List<String> summary(final FileScenarioStore store) {
        return store.listScenarios().stream()
                .map(s -> s.getId() + " " + s.getName() + " " + ScenarioType.toName(s.getScenarioType()))
                .collect(Collectors.toList());
    }

    /**
     * The full message is passed as the failure text, so a mismatch shows what was actually
     * thrown.
     */
    private static void assertMessage(final String prefix, final org.junit.jupiter.api.function.Executable call) {
        final ScenarioStoreException e = assertThrows(ScenarioStoreException.class, call);
        assertTrue(e.getMessage().startsWith(prefix), e.getMessage());
    }
}
