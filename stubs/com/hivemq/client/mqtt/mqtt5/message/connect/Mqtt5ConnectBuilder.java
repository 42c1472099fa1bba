/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.connect;

import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defaults: keep-alive 60 s, clean start, session expiry 0, no user properties, no will.
 */
public class Mqtt5ConnectBuilder {

    private int keepAlive = 60;
    private boolean cleanStart = true;
    private long sessionExpiryInterval = 0;
    private @NotNull Mqtt5UserProperties userProperties = Mqtt5UserProperties.builder().build();
    private @Nullable Mqtt5Publish willPublish;

    Mqtt5ConnectBuilder() {
    }

    public @NotNull Mqtt5ConnectBuilder keepAlive(final int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public @NotNull Mqtt5ConnectBuilder cleanStart(final boolean cleanStart) {
        this.cleanStart = cleanStart;
        return this;
    }

    public @NotNull Mqtt5ConnectBuilder sessionExpiryInterval(final long seconds) {
        this.sessionExpiryInterval = seconds;
        return this;
    }

    public @NotNull Mqtt5ConnectBuilder userProperties(final @NotNull Mqtt5UserProperties userProperties) {
        this.userProperties = userProperties;
        return this;
    }

    public @NotNull Mqtt5ConnectBuilder willPublish(final @Nullable Mqtt5Publish willPublish) {
        this.willPublish = willPublish;
        return this;
    }

    public @NotNull Mqtt5Connect build() {
        return new Mqtt5Connect(keepAlive, cleanStart, sessionExpiryInterval, userProperties, willPublish);
    }
}
