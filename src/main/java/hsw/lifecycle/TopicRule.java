package hsw.lifecycle;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings for one topic. Alias and payload may be null. Equality treats two nulls as equal and
 * compares all four fields.
 */
@Immutable
public final class TopicRule {

    @NotNull
    private final String topic;

    @Nullable
    private final String alias;

    private final boolean retained;

    @Nullable
    private final String payload;

    public TopicRule(final @NotNull String topic,
                     final @Nullable String alias,
                     final boolean retained,
                     final @Nullable String payload) {
        this.topic = topic;
        this.alias = alias;
        this.retained = retained;
        this.payload = payload;
    }

    @NotNull
    public String getTopic() {
        return topic;
    }

    public boolean isRetained() {
        return retained;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    @Nullable
    public String getAlias() {
        return alias;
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
        // Objects.equals is used for alias and payload because either may be null.
        return ((retained == other.retained)
                && (topic.equals(other.topic))
                && (Objects.equals(alias, other.alias))
                && (Objects.equals(payload, other.payload))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(topic, alias, retained, payload);
    }
}
