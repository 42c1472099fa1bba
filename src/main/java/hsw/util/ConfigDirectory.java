package hsw.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configuration directory holds config.xml, which the file configuration source reads.
 */
public final class ConfigDirectory {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ConfigDirectory.class);

    static final @NotNull String CONFIG_FILE_NAME = "config.xml";
    static final @NotNull String EMPTY_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<swarm>\n</swarm>\n";

    private ConfigDirectory() {
    }

    /**
     * Writes a config.xml that sets nothing when the existing directory has none, so the file
     * source reads a valid file and the command line and the environment decide every part.
     */
    @SneakyThrows
    public static void prepare(final @NotNull File configDirectory) {
        final File configFile = new File(configDirectory, CONFIG_FILE_NAME);
        if (configFile.exists()) {
            return;
        }
        Files.writeString(configFile.toPath(), EMPTY_CONFIG, StandardCharsets.UTF_8);
        log.info("Created the empty configuration {}", configFile.getAbsolutePath());
    }
}
