package hsw.lifecycle;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A subscription as the agents get it: its id, the id of its topic group, its wildcard flag and
 * its topic filter. The topic group id and the topic filter may be null. Equality treats two
 * nulls as equal and compares all four fields.
 */
@Immutable
public final class TopicRule {

    @NotNull
    private final String subscriptionId;

    @Nullable
    private final String topicGroupId;

    private final boolean wildCard;

    @Nullable
    private final String topicFilter;

    public TopicRule(final @NotNull String subscriptionId,
                     final @Nullable String topicGroupId,
                     final boolean wildCard,
                     final @Nullable String topicFilter) {
        this.subscriptionId = subscriptionId;
        this.topicGroupId = topicGroupId;
        this.wildCard = wildCard;
        this.topicFilter = topicFilter;
    }

    @NotNull
    public String getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isWildCard() {
        return wildCard;
    }

    @Nullable
    public String getTopicFilter() {
        return topicFilter;
    }

    @Nullable
    public String getTopicGroupId() {
        return topicGroupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopicRule)) {
            return false;
        }
        final var other = (TopicRule) o;
        // Objects.equals is used for topicGroupId and topicFilter because either may be null.
        return ((wildCard == other.wildCard)
                && (subscriptionId.equals(other.subscriptionId))
                && (Objects.equals(topicGroupId, other.topicGroupId))
                && (Objects.equals(topicFilter, other.topicFilter))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriptionId, topicGroupId, wildCard, topicFilter);
    }
}
