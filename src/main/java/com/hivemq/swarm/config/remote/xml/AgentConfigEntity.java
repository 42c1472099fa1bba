/*
 * JAXB binding of the agent element. Only fields are bound, so the getters return whatever
 * unmarshalling wrote into them.
 */
package com.hivemq.swarm.config.remote.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * The address and port the agent listens on for its commander.
 */
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlRootElement(name = "agent")
@XmlAccessorType(XmlAccessType.NONE)
public class AgentConfigEntity {

    @XmlElement(name = "bindAddress", required = true)
    private @NotNull String bindAddress;

    /**
     * A primitive int, so it reads 0 rather than null when nothing sets it.
     */
    @XmlElement(name = "bindPort", required = true)
    private int bindPort;

    public @NotNull String getBindAddress() {
        // No constructor or setter assigns this; unmarshalling alone fills it, hence the
        // suppressed not-null warning.
        return bindAddress;
    }

    public int getBindPort() {
        return bindPort;
    }
}
