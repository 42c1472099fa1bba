/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.subscribe.suback;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class Mqtt5SubAck {

    private final @NotNull List<Integer> reasonCodes;

    public Mqtt5SubAck(final @NotNull List<Integer> reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    /** One reason code per topic filter. */
    public @NotNull List<Integer> getReasonCodes() {
        return reasonCodes;
    }
}
