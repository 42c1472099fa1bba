/* Stand-in for the MQTT client library type of the same name (see stubs/README): own code written from the project's callers, the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt;

import org.jetbrains.annotations.NotNull;

import java.net.InetSocketAddress;

public interface MqttClientConfig {

    @NotNull InetSocketAddress getServerAddress();
}
