/*
 * Builds and caches predicates that decide whether an MQTT 3 or MQTT 5 publish matches a
 * WaitPattern. Both version-specific predicates delegate to one shared topic-and-payload check per
 * pattern id, which reuses parsed topic filters and compiled regex automata cached by their source
 * strings. That check is looked up on each test and built on the first publish tested, not when
 * the predicate is requested. The concurrent maps are never cleared, so they grow with the
 * distinct ids and strings seen.
 */
package app.matching;

import com.hivemq.client.mqtt.datatypes.MqttTopic;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;

import dk.brics.automaton.RegExp;
import dk.brics.automaton.RunAutomaton;

import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.WaitPattern;

import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Predicate;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SwarmInstanceScope
public class PublishPredicates {

    /**
     * Parsed MQTT topic filters keyed by filter text, shared by all wait patterns using the same
     * text.
     */
    private final @NotNull Map<String, MqttTopicFilter> topicFilters = new ConcurrentHashMap<>();
    /**
     * Compiled automata keyed by regex text; topic-name and payload regexes are kept in separate
     * maps.
     */
    private final @NotNull Map<String, RunAutomaton> topicAutomata = new ConcurrentHashMap<>();
    private final @NotNull Map<String, RunAutomaton> payloadAutomata = new ConcurrentHashMap<>();

    // combined topic and payload checks per wait pattern; the topic checks run before the payload regex
    private final @NotNull Map<String, BiPredicate<MqttTopic, byte[]>> topicPayloadPredicates = new ConcurrentHashMap<>();
    /**
     * Version-specific predicates keyed by wait pattern id; each wraps a lookup of the shared
     * check.
     */
    private final @NotNull Map<String, Predicate<Mqtt5Publish>> mqtt5Predicates = new ConcurrentHashMap<>();
    private final @NotNull Map<String, Predicate<Mqtt3Publish>> mqtt3Predicates = new ConcurrentHashMap<>();

    @Inject
    public PublishPredicates() {
    }

    /**
     * RunAutomaton.run accepts only when the entire input matches, so a pattern "a" does not match
     * the text "ab".
     */
    private static @NotNull RunAutomaton compileRegex(@NotNull String regex) {
        final var pattern = new RegExp(regex);
        final var automaton = pattern.toAutomaton(true);
        return new RunAutomaton(automaton);
    }

    public @NotNull Predicate<Mqtt5Publish> mqtt5Predicate(@NotNull WaitPattern waitPattern) {
        // Keyed by the wait pattern id only. A later WaitPattern with the same id reuses
        // the first one's predicate, whatever its other fields.
        return mqtt5Predicates.computeIfAbsent(
                waitPattern.getId(),
                k -> (pub) -> topicPredicate(waitPattern).test(pub.getTopic(), pub.getPayloadAsBytes()));
    }

    /**
     * Same as the MQTT 5 variant but kept in its own map, so one id can hold a predicate for each
     * version, both using the same shared check.
     */
    public @NotNull Predicate<Mqtt3Publish> mqtt3Predicate(@NotNull WaitPattern waitPattern) {
        return mqtt3Predicates.computeIfAbsent(
                waitPattern.getId(),
                k -> (pub) -> topicPredicate(waitPattern).test(pub.getTopic(), pub.getPayloadAsBytes()));
    }

    private @NotNull BiPredicate<MqttTopic, byte[]> topicPredicate(@NotNull WaitPattern waitPattern) {
        // Computed once per wait pattern id; every optional condition that is set is joined with
        // AND.
        return topicPayloadPredicates.computeIfAbsent(waitPattern.getId(), k -> {
            BiPredicate<MqttTopic, byte[]> topicPredicate = null;

            final String topicFilterStr = waitPattern.getTopicFilter();
            if (topicFilterStr != null) {
                final var topicFilter = topicFilters.computeIfAbsent(topicFilterStr, MqttTopicFilter::of);
                // MQTT filter matching, so wildcards such as + and # in the filter apply to the
                // topic.
                topicPredicate = (t, p) -> topicFilter.matches(t);
            }

            final String topicPatternStr = waitPattern.getTopicNamePattern();
            if (topicPatternStr != null) {
                final var topicPattern = topicAutomata.computeIfAbsent(topicPatternStr, PublishPredicates::compileRegex);

                // The regex must match the whole topic string; if a filter is also set, both must
                // hold.
                topicPredicate = and(topicPredicate, (t, p) -> topicPattern.run(t.toString()));
            }

            final String messagePatternStr = waitPattern.getMessagePattern();
            // The message pattern is always applied; with no topic conditions the payload regex
            // alone decides.
            final var messagePattern = payloadAutomata.computeIfAbsent(messagePatternStr, PublishPredicates::compileRegex);
            // Because and() uses &&, the payload is only decoded as UTF-8 when the topic checks
            // passed.
            final BiPredicate<MqttTopic, byte[]> combined = and(topicPredicate, (t, p) ->
                    messagePattern.run(new String(p, StandardCharsets.UTF_8))
            );
            assert combined != null;
            return combined;
        });
    }

    /**
     * A null predicate means no condition: one null returns the other unchanged, and two nulls
     * return null.
     */
    private static @Nullable <T1, T2> BiPredicate<T1, T2> and(
            @Nullable BiPredicate<T1, T2> pred1, @Nullable BiPredicate<T1, T2> pred2) {
        if (pred1 == null) {
            return pred2;
        }
        if (pred2 == null) {
            return pred1;
        }

        return (o1, o2) -> pred1.test(o1, o2) && pred2.test(o1, o2);
    }
}
