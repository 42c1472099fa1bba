/*
 * Converts QoS between XML text and MqttQos. Parsing accepts only the exact strings 0, 1 and 2,
 * and formatting writes the enum's ordinal.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import com.hivemq.client.mqtt.datatypes.MqttQos;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the QoS level text "0", "1" or "2" to MqttQos and back.
 */
public class QosAdapter extends XmlAdapter<String, MqttQos> {

    /**
     * JAXB instantiates the adapter through this no-argument constructor.
     */
    public QosAdapter()
    {
    }

    public @NotNull MqttQos parseQos(final @NotNull String unmarshal) {
        switch (unmarshal) {
            case "0":
                return MqttQos.AT_MOST_ONCE;
            case "1":
                return MqttQos.AT_LEAST_ONCE;
            case "2":
                return MqttQos.EXACTLY_ONCE;
            default:
                // Any other text, such as "01" or " 1" with a space, throws
                // IllegalArgumentException instead of falling back to a level.
                throw new IllegalArgumentException("Unknown qos " + unmarshal);
        }
    }

    public @NotNull String formatQos(final @NotNull MqttQos marshal) {
        // This relies on enum order: AT_MOST_ONCE is 0, AT_LEAST_ONCE 1 and EXACTLY_ONCE 2, so
        // formatting then parsing gives back the same value.
        return String.valueOf(marshal.ordinal());
    }

    @Override
    public @NotNull String marshal(final @NotNull MqttQos v) {
        return formatQos(v);
    }

    @Override
    public @NotNull MqttQos unmarshal(final @NotNull String v) {
        return parseQos(v);
    }
}
