/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.lifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * Called once each time an established connection ends, whichever side ended it.
 */
@FunctionalInterface
public interface MqttClientDisconnectedListener {

    void onDisconnected(@NotNull MqttClientDisconnectedContext context);
}
