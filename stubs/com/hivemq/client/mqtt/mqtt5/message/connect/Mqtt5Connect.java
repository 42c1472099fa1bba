/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.connect;

import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Mqtt5Connect {

    private final int keepAlive;
    private final boolean cleanStart;
    private final long sessionExpiryInterval;
    private final @NotNull Mqtt5UserProperties userProperties;
    private final @Nullable Mqtt5Publish willPublish;

    Mqtt5Connect(final int keepAlive, final boolean cleanStart, final long sessionExpiryInterval,
                 final @NotNull Mqtt5UserProperties userProperties, final @Nullable Mqtt5Publish willPublish) {
        this.keepAlive = keepAlive;
        this.cleanStart = cleanStart;
        this.sessionExpiryInterval = sessionExpiryInterval;
        this.userProperties = userProperties;
        this.willPublish = willPublish;
    }

    public static @NotNull Mqtt5ConnectBuilder builder() {
        return new Mqtt5ConnectBuilder();
    }

    /** In seconds; 0: no keep-alive. */
    public int getKeepAlive() {
        return keepAlive;
    }

    public boolean isCleanStart() {
        return cleanStart;
    }

    /** In seconds. */
    public long getSessionExpiryInterval() {
        return sessionExpiryInterval;
    }

    public @NotNull Mqtt5UserProperties getUserProperties() {
        return userProperties;
    }

    public @Nullable Mqtt5Publish getWillPublish() {
        return willPublish;
    }
}
