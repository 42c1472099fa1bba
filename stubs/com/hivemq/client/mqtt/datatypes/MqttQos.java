/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.datatypes;

/**
 * MQTT quality of service. The declaration order is the wire format of the agent protocol (the
 * ordinal is the QoS code 0, 1, 2).
 */
public enum MqttQos {
    AT_MOST_ONCE,
    AT_LEAST_ONCE,
    EXACTLY_ONCE
}
