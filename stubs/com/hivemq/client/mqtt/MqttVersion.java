/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

/**
 * The declaration order is the wire format of the agent protocol (the ordinal is written).
 */
public enum MqttVersion {
    MQTT_3_1_1,
    MQTT_5_0
}
