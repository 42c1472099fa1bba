/*
 * Wraps one agent name string without checking it; AgentJarList fills it with an absolute .jar
 * path.
 */
package app.commander2;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;

@Immutable
public class AgentName {

    private final @NotNull String name;

    public AgentName(final @NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() {
        return name;
    }

}
