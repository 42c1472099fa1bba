/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.subscribe;

import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Mqtt5Subscribe {

    private final @NotNull List<Mqtt5Subscription> subscriptions;
    private final @NotNull Mqtt5UserProperties userProperties;

    Mqtt5Subscribe(final @NotNull List<Mqtt5Subscription> subscriptions, final @NotNull Mqtt5UserProperties userProperties) {
        this.subscriptions = subscriptions;
        this.userProperties = userProperties;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public @NotNull List<Mqtt5Subscription> getSubscriptions() {
        return subscriptions;
    }

    public @NotNull Mqtt5UserProperties getUserProperties() {
        return userProperties;
    }

    public static class Builder {
        private final @NotNull List<Mqtt5Subscription> subscriptions = new ArrayList<>();
        private @NotNull Mqtt5UserProperties userProperties = Mqtt5UserProperties.builder().build();

        Builder() {
        }

        public @NotNull Builder addSubscriptions(final @NotNull Stream<Mqtt5Subscription> subscriptions) {
            subscriptions.forEach(this.subscriptions::add);
            return this;
        }

        public @NotNull Builder userProperties(final @NotNull Mqtt5UserProperties userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        /**
         * This builds even when no subscription has been added, for example after an empty stream.
         * The library's build throws IllegalStateException when the subscription list is empty.
         */
        public @NotNull Mqtt5Subscribe build() {
            return new Mqtt5Subscribe(List.copyOf(subscriptions), userProperties);
        }
    }
}
