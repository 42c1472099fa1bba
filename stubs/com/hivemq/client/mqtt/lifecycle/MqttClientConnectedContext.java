/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.lifecycle;

/**
 * Handed to connected listeners; carries nothing the project reads.
 */
public interface MqttClientConnectedContext {
}
