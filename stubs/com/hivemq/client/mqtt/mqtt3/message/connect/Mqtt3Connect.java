/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.connect;

import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Mqtt3Connect {

    private final int keepAlive;
    private final boolean cleanSession;
    private final @Nullable Mqtt3Publish willPublish;

    Mqtt3Connect(final int keepAlive, final boolean cleanSession, final @Nullable Mqtt3Publish willPublish) {
        this.keepAlive = keepAlive;
        this.cleanSession = cleanSession;
        this.willPublish = willPublish;
    }

    public static @NotNull Mqtt3ConnectBuilder builder() {
        return new Mqtt3ConnectBuilder();
    }

    /** In seconds; 0: no keep-alive. */
    public int getKeepAlive() {
        return keepAlive;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public @Nullable Mqtt3Publish getWillPublish() {
        return willPublish;
    }
}
