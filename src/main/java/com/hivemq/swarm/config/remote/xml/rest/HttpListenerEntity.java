/*
 * JAXB binding of one http-listener element. Every child is optional, and the field initialisers
 * supply the defaults that unmarshalling overwrites only for elements present.
 */
package com.hivemq.swarm.config.remote.xml.rest;

import app.rest2.RestConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * A listener given in the file is enabled unless it says otherwise, and binds to 0.0.0.0:8080 by
 * default.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "http-listener")
public class HttpListenerEntity {

    /**
     * A listener that omits enabled counts as on. This differs from RestConfigEntity, whose
     * enabled defaults to false, so both flags must be set for the listener to serve.
     */
    @XmlElement(name = "enabled")
    private boolean enabled = true;

    @XmlElement(name = "bindAddress")
    private @NotNull
    String bindAddress = RestConfig.DEFAULT_BIND_ADDRESS;

    @XmlElement(name = "port")
    private int port = RestConfig.DEFAULT_HTTP_PORT;

    public boolean isEnabled() {
        return this.enabled;
    }

    public @NotNull String getBindAddress() {
        return this.bindAddress;
    }

    public int getPort() {
        return this.port;
    }
}
