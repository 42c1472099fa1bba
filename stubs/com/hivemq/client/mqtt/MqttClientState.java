/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

public enum MqttClientState {
    DISCONNECTED,
    CONNECTED;

    public boolean isConnected() {
        return this == CONNECTED;
    }
}
