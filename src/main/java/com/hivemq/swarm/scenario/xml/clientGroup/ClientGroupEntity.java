/*
 * JAXB binding of one clientGroup element. It has a required id and clientIdPattern, and optional
 * patternOffset, count and mqttVersion whose field initialisers give 0, 1 and MQTT_5_0 when the
 * elements are absent.
 */
package com.hivemq.swarm.scenario.xml.clientGroup;

import com.hivemq.client.mqtt.MqttVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;

import org.jetbrains.annotations.NotNull;

/**
 * A group of count clients whose ids come from clientIdPattern, starting at patternOffset.
 * Lifecycles refer to it by id.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ClientGroupEntity {

    /**
     * XmlID makes this value the key that LifecycleEntity's XmlIDREF clientGroup attribute is
     * matched against, so it must be unique among the scenario's IDs.
     */
    @XmlID
    @XmlAttribute(name = "id", required = true)
    private @NotNull String id;

    @XmlElement(name = "clientIdPattern", required = true)
    private @NotNull String clientIdPattern;

    @XmlElement(name = "patternOffset")
    private int patternOffset = 0;

    /**
     * A group without a count element still yields one client.
     */
    @XmlElement(name = "count")
    private int count = 1;

    /**
     * Bound by constant name, MQTT_5_0 or MQTT_3_1_1.
     */
    @XmlElement(name = "mqttVersion")
    private @NotNull MqttVersion mqttVersion = MqttVersion.MQTT_5_0;

    public @NotNull String getId() {
        return id;
    }

    public @NotNull String getClientIdPattern() {
        return clientIdPattern;
    }

    public int getPatternOffset() {
        return patternOffset;
    }

    public int getCount() {
        return count;
    }

    public @NotNull MqttVersion getMqttVersion() {
        return mqttVersion;
    }
}
