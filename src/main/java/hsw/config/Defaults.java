/*
 * Holds two shared constants, a count of 1 and a 100 ms poll interval; the private constructor
 * prevents instances.
 */
package hsw.config;

import java.time.Duration;

import org.jetbrains.annotations.NotNull;

public final class Defaults {

    private Defaults(){
    }

    public static final long minimumCount = 1;

    public static final @NotNull Duration defaultPollInterval = Duration.ofMillis(100);

}
