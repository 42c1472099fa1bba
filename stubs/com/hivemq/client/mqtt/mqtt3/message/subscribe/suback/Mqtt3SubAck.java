/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.subscribe.suback;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class Mqtt3SubAck {

    private final @NotNull List<Integer> returnCodes;

    public Mqtt3SubAck(final @NotNull List<Integer> returnCodes) {
        this.returnCodes = returnCodes;
    }

    /** Granted QoS per subscription, 128 for a refused one. */
    public @NotNull List<Integer> getReturnCodes() {
        return returnCodes;
    }
}
