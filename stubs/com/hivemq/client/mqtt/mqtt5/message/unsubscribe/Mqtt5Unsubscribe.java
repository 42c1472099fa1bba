/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.unsubscribe;

import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Mqtt5Unsubscribe {

    private final @NotNull List<MqttTopicFilter> topicFilters;
    private final @NotNull Mqtt5UserProperties userProperties;

    Mqtt5Unsubscribe(final @NotNull List<MqttTopicFilter> topicFilters, final @NotNull Mqtt5UserProperties userProperties) {
        this.topicFilters = topicFilters;
        this.userProperties = userProperties;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public @NotNull List<MqttTopicFilter> getTopicFilters() {
        return topicFilters;
    }

    public @NotNull Mqtt5UserProperties getUserProperties() {
        return userProperties;
    }

    public static class Builder {
        private final @NotNull List<MqttTopicFilter> topicFilters = new ArrayList<>();
        private @NotNull Mqtt5UserProperties userProperties = Mqtt5UserProperties.builder().build();

        Builder() {
        }

        public @NotNull Builder addTopicFilters(final @NotNull Stream<MqttTopicFilter> topicFilters) {
            topicFilters.forEach(this.topicFilters::add);
            return this;
        }

        public @NotNull Builder userProperties(final @NotNull Mqtt5UserProperties userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        /**
         * This builds even when no topic filter has been added, for example after an empty stream.
         * The library's build throws IllegalStateException when the topic filter list is empty.
         */
        public @NotNull Mqtt5Unsubscribe build() {
            return new Mqtt5Unsubscribe(List.copyOf(topicFilters), userProperties);
        }
    }
}
