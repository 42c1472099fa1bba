/*
 * Checked exception for rejected uploads; its message becomes the detail of a 409.
 */
package hsw.store;

import org.jetbrains.annotations.NotNull;

public class ScenarioStoreException extends Exception {

    public ScenarioStoreException() {
    }

    public ScenarioStoreException(final @NotNull String message) {
        super(message);
    }
}
