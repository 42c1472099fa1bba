/*
 * JAXB binding of one agent entry inside a commander's agents list, holding the host and port to
 * reach.
 */
package com.hivemq.swarm.config.remote.xml.commander;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.jetbrains.annotations.NotNull;

/**
 * Both fields lack initialisers and are filled by field access during unmarshalling, which is why
 * the not-null warning is suppressed.
 */
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlAccessorType(XmlAccessType.NONE)
public class RemoteAgentEntity {

    @XmlElement(name = "host", required = true)
    private @NotNull String host;

    @XmlElement(name = "port", required = true)
    private int port;

    public @NotNull String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
