/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

/**
 * Which incoming publishes a global publish stream carries; ALL: every publish the client receives.
 */
public enum MqttGlobalPublishFilter {
    ALL
}
