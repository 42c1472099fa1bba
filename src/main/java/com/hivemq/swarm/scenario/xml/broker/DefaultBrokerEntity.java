/*
 * JAXB binding of a broker element for plain MQTT. The port is 1883 unless a port element sets it,
 * and setPort can change it afterwards.
 */
package com.hivemq.swarm.scenario.xml.broker;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A broker reached over plain MQTT.
 */
@XmlRootElement(name = "broker")
@XmlAccessorType(XmlAccessType.NONE)
public class DefaultBrokerEntity extends BrokerEntity {

    @XmlElement(name = "port")
    private int port = 1883;

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(final int port) {
        this.port = port;
    }
}
