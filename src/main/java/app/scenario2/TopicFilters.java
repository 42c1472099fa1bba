/*
 * Converts scenario subscriptions into TopicFilter values and turns topic name patterns into MQTT
 * wildcard filters where a subscription asks for it. Each subscription is mapped on its own, in
 * list order. toTopicFilter treats every slash-separated level of a pattern as a regular
 * expression expanded with Generex.
 */
package app.scenario2;

import com.google.common.collect.ImmutableList;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.mifmif.common.regex.Generex;

import app.pattern.TopicFilter;

import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicFilters {

    @NotNull
    private static final Logger logger = LoggerFactory.getLogger(TopicFilters.class);


    @NotNull
    static String toTopicFilter(@NotNull final String pattern){
        // split drops trailing empty strings, so "a/b/" yields two levels and the slash is
        // restored after joining.
        final var trailingSlash = pattern.endsWith("/");
        final var levels = pattern.split("/");
        for(int i = 0; i < levels.length; i++){
            final var currentLevel = levels[i];
            final var gen = new Generex(currentLevel);
            // A level is kept only if its expression matches exactly one string:
            // "sensor/[0-9]/temp" becomes "sensor/+/temp", because [0-9] matches ten strings, and
            // an unbounded level such as .* also becomes +.
            if(gen.isInfinite()){
                levels[i] = "+";
                continue;
            }
            final var matchSize = gen.matchedStringsSize();
            if(matchSize != 1){
                levels[i] = "+";
            }
        }
        final var joiner = new StringJoiner("/");
        for(final var level: levels){
            joiner.add(level);
        }
        final var wildCardedPattern = trailingSlash ? joiner.toString()+"/" : joiner.toString();
        logger.debug(
                "expanded topic name pattern: {} to topic filter containing wild cards: {}",
                pattern,
                wildCardedPattern
        );
        return wildCardedPattern;
    }

    @NotNull
    private static TopicFilter toSubscriptionFilter(@NotNull final SubscriptionEntity subscription){
        final var topicGroup = subscription.getTopicGroup();
        final var builder = TopicFilter.builder();
        // Without a topic group the subscription's own filter is used. Otherwise wildcard mode
        // collapses the pattern into one filter, and the other mode passes pattern, offset and
        // group size to the builder.
        if(topicGroup == null){
            builder.setFilter(subscription.getTopicFilter());
        }else {
            if(subscription.getWildCard()){
                final var pattern = topicGroup.getTopicNamePattern();
                final var wildCardedPattern = toTopicFilter(pattern);
                builder.setFilter(wildCardedPattern);
            } else {
               builder.setPattern(topicGroup.getTopicNamePattern());
               builder.setOffset(topicGroup.getPatternOffset());
               builder.setTopicGroupSize(topicGroup.getCount());
            }
        }

        return builder.build();
    }

    @NotNull
    public static ImmutableList<TopicFilter> toSubscriptionFilters(@NotNull final List<SubscriptionEntity> subscriptions){
        final var builder = ImmutableList.<TopicFilter>builder();
        for(final var subscription: subscriptions){
            final var subscriptionFilter = toSubscriptionFilter(subscription);
            builder.add(subscriptionFilter);
        }
        return builder.build();
    }
}
