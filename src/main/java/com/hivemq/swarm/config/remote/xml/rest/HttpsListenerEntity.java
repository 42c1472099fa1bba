/*
 * JAXB binding of one https-listener element. It has the same optional enabled, bindAddress and
 * port, with defaults from RestConfig, plus a nested TlsEntity carrying the keystore and
 * truststore.
 */
package com.hivemq.swarm.config.remote.xml.rest;

import com.hivemq.swarm.config.remote.xml.tls.TlsEntity;

import app.rest2.RestConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * As the http-listener, with port 9090 by default and a tls element that must be present.
 */
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "https-listener")
public class HttpsListenerEntity {

    /**
     * As with the http listener, a listener written in the file is on unless enabled is false.
     */
    @XmlElement(name = "enabled")
    private boolean enabled = true;

    @XmlElement(name = "bindAddress")
    private @NotNull
    String bindAddress = RestConfig.DEFAULT_BIND_ADDRESS;

    @XmlElement(name = "port")
    private int port = RestConfig.DEFAULT_HTTPS_PORT;

    /**
     * This is the only field without an initialiser. Its value comes solely from the tls element,
     * which is why the class suppresses the not-null warning.
     */
    @XmlElement(name = "tls", required = true)
    private @NotNull
    TlsEntity tls;

    public boolean isEnabled() {
        return this.enabled;
    }

    public @NotNull String getBindAddress() {
        return this.bindAddress;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Callers still need to check the keystore and truststore inside, since TlsEntity leaves
     * either null when absent.
     */
    public @NotNull TlsEntity getTls() {
        return this.tls;
    }
}
