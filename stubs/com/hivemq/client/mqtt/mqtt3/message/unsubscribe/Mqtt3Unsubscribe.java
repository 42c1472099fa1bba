/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.unsubscribe;

import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Mqtt3Unsubscribe {

    private final @NotNull List<MqttTopicFilter> topicFilters;

    Mqtt3Unsubscribe(final @NotNull List<MqttTopicFilter> topicFilters) {
        this.topicFilters = topicFilters;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public @NotNull List<MqttTopicFilter> getTopicFilters() {
        return topicFilters;
    }

    public static class Builder {
        private final @NotNull List<MqttTopicFilter> topicFilters = new ArrayList<>();

        Builder() {
        }

        public @NotNull Builder addTopicFilters(final @NotNull Stream<MqttTopicFilter> topicFilters) {
            topicFilters.forEach(this.topicFilters::add);
            return this;
        }

        public @NotNull Mqtt3Unsubscribe build() {
            return new Mqtt3Unsubscribe(List.copyOf(topicFilters));
        }
    }
}
