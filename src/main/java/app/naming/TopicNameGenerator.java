/*
 * Expands a pattern once into topicGroupSize names and returns them round-robin by counter; with 4
 * names, counter 6 gives index 6 % 4 = 2.
 */
package app.naming;

import com.google.common.collect.ImmutableList;

import hsw.pattern.PatternIdGenerator;

import org.jetbrains.annotations.NotNull;

public class TopicNameGenerator {
    private final @NotNull ImmutableList<String> names;

    TopicNameGenerator(@NotNull String pattern, int offset, int topicGroupSize) {
        this.names = new PatternIdGenerator(pattern, offset, topicGroupSize).generateIds(topicGroupSize, 0);
    }

    public @NotNull String nameAt(int counter) {
        final int circledCounter = counter % names.size();
        return names.get(circledCounter);
    }
}
