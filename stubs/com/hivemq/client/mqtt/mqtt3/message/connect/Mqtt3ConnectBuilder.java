/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.connect;

import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defaults: keep-alive 60 s, clean session, no will.
 */
public class Mqtt3ConnectBuilder {

    private int keepAlive = 60;
    private boolean cleanSession = true;
    private @Nullable Mqtt3Publish willPublish;

    Mqtt3ConnectBuilder() {
    }

    public @NotNull Mqtt3ConnectBuilder keepAlive(final int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public @NotNull Mqtt3ConnectBuilder cleanSession(final boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    public @NotNull Mqtt3ConnectBuilder willPublish(final @Nullable Mqtt3Publish willPublish) {
        this.willPublish = willPublish;
        return this;
    }

    public @NotNull Mqtt3Connect build() {
        return new Mqtt3Connect(keepAlive, cleanSession, willPublish);
    }
}
