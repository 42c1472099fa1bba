/*
 * JAXB binding of a websocketBroker element. The port defaults to 8000 and can be overridden by
 * setPort, while path has no default and comes only from the required path element.
 */
package com.hivemq.swarm.scenario.xml.broker;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * A broker reached over MQTT on a websocket at the given path.
 */
@XmlRootElement(name = "websocketBroker")
@XmlAccessorType(XmlAccessType.NONE)
public class WebsocketBrokerEntity extends BrokerEntity {

    @XmlElement(name = "port")
    private int port = 8000;

    /**
     * Uninitialised, so it is null until unmarshalling assigns it.
     */
    @XmlElement(name = "path", required = true)
    private @NotNull String path;

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(final int port) {
        this.port = port;
    }

    public @NotNull String getPath() {
        return path;
    }
}
