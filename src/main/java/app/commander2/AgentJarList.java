/*
 * Holds a fixed list of agent names built from the absolute paths of the entries directly inside
 * one directory whose paths end in ".jar". fromDirectory does not descend into subdirectories, and
 * empty gives a list with no entries.
 */
package app.commander2;

import com.beust.jcommander.internal.Lists;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Immutable
public class AgentJarList {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(AgentJarList.class);

    private final @NotNull ImmutableList<AgentName> agents;

    public AgentJarList(final @NotNull ImmutableList<AgentName> agents) {
        this.agents = agents;
    }

    public @NotNull ImmutableList<AgentName> getAgents() {
        return agents;
    }

    public static @NotNull AgentJarList empty() {
        return new AgentJarList(ImmutableList.of());
    }

    public static @NotNull AgentJarList fromDirectory(final @NotNull String directory) {
        List<AgentName> jars;
        // Try-with-resources closes the stream from Files.list. An IOException, such as a missing
        // directory, is logged and gives an empty list rather than an exception.
        try (final Stream<Path> files = Files.list(Path.of(directory))) {

            // The suffix test is case-sensitive, so "agent.JAR" is skipped.
            jars = files.filter(path -> path.toFile().getAbsolutePath().endsWith(".jar")).map(path -> new AgentName(path.toFile().getAbsolutePath())).collect(Collectors.toList());

        } catch (final IOException ex) {

            if (LOG.isErrorEnabled()) {
                // Only the exception message goes to error level; the stack trace is logged at
                // trace level.
                LOG.error("Failed to list files in directory '{}'", ex.getMessage());
            }

            if (LOG.isTraceEnabled()) {
                LOG.trace("Failed to list files in directory.", ex);
            }

            jars = Lists.newArrayList();
        }

        // Copies the result into an ImmutableList so the held list cannot change after
        // construction.
        final ImmutableList<AgentName> result = ImmutableList.<AgentName>builder().addAll(jars).build();

        return new AgentJarList(result);
    }

}
