package hsw.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a one-value text resource that sits in the package of the anchor class, e.g. the program
 * version beside SwarmRunner.
 */
public final class PropertyReader {

    private PropertyReader() {
    }

    /**
     * @return the trimmed content of the resource, or null when the anchor's package has no such
     *         resource
     */
    @SneakyThrows
    public static @Nullable String read(final @NotNull Class<?> anchor, final @NotNull String name) {
        try (final InputStream inputStream = anchor.getResourceAsStream(name)) {
            if (inputStream == null) {
                return null;
            }
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
