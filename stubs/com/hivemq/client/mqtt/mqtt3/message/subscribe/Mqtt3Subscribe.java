/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.subscribe;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Mqtt3Subscribe {

    private final @NotNull List<Mqtt3Subscription> subscriptions;

    Mqtt3Subscribe(final @NotNull List<Mqtt3Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    public @NotNull List<Mqtt3Subscription> getSubscriptions() {
        return subscriptions;
    }

    public static class Builder {
        private final @NotNull List<Mqtt3Subscription> subscriptions = new ArrayList<>();

        Builder() {
        }

        public @NotNull Builder addSubscriptions(final @NotNull Stream<Mqtt3Subscription> subscriptions) {
            subscriptions.forEach(this.subscriptions::add);
            return this;
        }

        public @NotNull Mqtt3Subscribe build() {
            return new Mqtt3Subscribe(List.copyOf(subscriptions));
        }
    }
}
